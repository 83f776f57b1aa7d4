// Stand-in for Fabric's Kit: a library that Fabric.with sets up.
package io.fabric.sdk.android;

public abstract class Kit {
}
