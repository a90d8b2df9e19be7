/*
 * Carries one action code and its positional arguments from MP to EventBus subscribers; set
 * returns the same event, so a caller can build and post it in one expression.
 */
package cn.vellavo.app.utils;

/**
 * EventBus 消息：action 为消息码(见 ActionConst)，values 为按位置排列的参数。
 * 每次 getInstance() 都是新对象，不同线程同时发送的消息不会互相覆盖。
 */
public class MessageEvent {

    private int action = -1;
    private Object[] values;

    public static MessageEvent getInstance() {
        return new MessageEvent();
    }

    public MessageEvent set(int action, Object... values) {
        this.action = action;
        this.values = values;
        return this;
    }

    public int getAction() {
        return action;
    }

    public Object[] getValues() {
        return values;
    }
}
