package edu.counterview;

/**
 * Stand-in for the CounterView library's listener, which no registry serves: told the new value
 * after each click.
 */
public interface CounterListner {
    void onIncClick(String value);

    void onDecClick(String value);
}
