package edu.counterview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the CounterView library, which no registry serves: a minus button, the value and a
 * plus button. A click moves the shown value by one and tells the listener the new value.
 */
public class CounterView extends LinearLayout {
    private final TextView valueView;
    private CounterListner listener;

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button minus = new Button(context);
        Button plus = new Button(context);
        valueView = new TextView(context);
        minus.setText("-");
        plus.setText("+");
        valueView.setText("0");
        valueView.setPadding(24, 0, 24, 0);
        addView(minus);
        addView(valueView);
        addView(plus);
        minus.setOnClickListener(v -> {
            String value = step(-1);
            if (listener != null) {
                listener.onDecClick(value);
            }
        });
        plus.setOnClickListener(v -> {
            String value = step(1);
            if (listener != null) {
                listener.onIncClick(value);
            }
        });
    }

    private String step(int by) {
        String value = String.valueOf(Integer.parseInt(valueView.getText().toString()) + by);
        valueView.setText(value);
        return value;
    }

    public void setStartCounterValue(String value) {
        valueView.setText(value);
    }

    public void setCounterListener(CounterListner listener) {
        this.listener = listener;
    }
}
