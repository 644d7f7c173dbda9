// Stand-in for the Hyphenate IM SDK client listener (com.hyphenate.EMClientListener).
package com.hyphenate;

public interface EMClientListener {
    void onMigrate2x(boolean success);
}
