/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.weldarix.akashaapp.circularSeekBar;

public class AudioUtilites {
}
