package core.listener;

import android.content.Context;

/** Stand-in for the plug-in host's start call: the host calls init on the plug-in's Application. */
public interface Initable {
    void init(Context context, PluginInitOkListener initok);
}
