// Stand-in for Fabric's Kit (the base class of the SDK modules Fabric starts), which can't be had here: an empty base class so kits can be handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
