/*
 * Single-method callback through which dialogs and requests report an integer result code.
 */
package net.daldania.markor.util;

public interface OnConfirmListener {

    void onConfirmClick(int i);
}
