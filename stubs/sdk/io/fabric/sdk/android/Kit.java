// Stand-in for Fabric: base class of the kits passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
    protected Kit() {
    }
}
