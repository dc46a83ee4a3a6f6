/*
 * Republishes two layout ids from the generated R class as named constants.
 */
package lib.assistant.res;

import com.normevia.popoo.R;

/**
 * Layout resources by name.
 */
public final class Layouts {
    public static final int activity_test = R.layout.activity_test;
    public static final int fragment_test = R.layout.fragment_test;

    private Layouts() {
    }
}
