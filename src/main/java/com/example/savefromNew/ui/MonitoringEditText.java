/*
 * Text field that reports each paste to a listener, passing the field's full text, and logs an
 * analytics event on each touch down.
 */
package com.example.savefromNew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.savefromNew.helper.AnalyticHelper;

public class MonitoringEditText extends EditText {

    private final Context context;
    public PastListener listener;

    public MonitoringEditText(Context context) {
        super(context);
        this.context = context;
    }

    public MonitoringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The super call runs first so that the pasted text is already in the field when the
        // listener reads it.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id){
            case android.R.id.paste:
                onTextPaste();
                break;
        }
        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts, so one gesture logs one event however many move events follow.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AnalyticHelper analyticHelper = new AnalyticHelper(context);
            analyticHelper.sendDataAnalytics("browser", "", "click_link_field", "browser", "click_link_field", "", null, 0);
        }
        return super.onTouchEvent(event);
    }

    public void onTextPaste() {
        if(listener!=null) {
            // Passes the whole field, not just the pasted part: pasting def after abc sends
            // abcdef. Nothing happens while listener is null.
            listener.onTextPast(getText().toString());
        }
    }

    public interface PastListener {
        void onTextPast(String string);
    }
}
