/*
 * Callback pair: onSelect receives two strings together, and onCancel takes no values.
 */
package game.ui;

public interface ChoiceListener {
    void onSelect(String valueA, String valueB);

    void onCancel();
}
