// Stand-in for the RongCloud IM kit's io.rong.imkit.widget.provider.CameraInputProvider: the
// "take a photo" extension of the input bar (recorded only, see InputProvider).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
