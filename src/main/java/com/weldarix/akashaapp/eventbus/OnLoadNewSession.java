/*
 * Carries no data; an instance of this empty class has meaning only through its type.
 */
package com.weldarix.akashaapp.eventbus;

public class OnLoadNewSession {


}
