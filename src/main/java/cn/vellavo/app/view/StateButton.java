/*
 * An AppCompatButton subclass that adds no behaviour and offers only the code constructor and the
 * XML inflation constructor.
 */
package cn.vellavo.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
