// Stand-in for the JPush SMS SDK: the result of a code request.
package cn.jpush.sms.listener;

public interface SmscodeListener {
    void getCodeSuccess(String uuid);

    void getCodeFail(int errCode, String errMsg);
}
