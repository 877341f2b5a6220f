// Stand-in for the RongCloud IM kit's io.rong.imkit.widget.provider.InputProvider: an extension
// of the conversation input bar. The stand-in conversation screen has a text box only, so the
// providers just record which extensions were asked for (see RongIM.resetInputExtensionProvider).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    private RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    public static abstract class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
