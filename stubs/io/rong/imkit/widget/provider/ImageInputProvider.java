// Stand-in for the RongCloud IM kit's io.rong.imkit.widget.provider.ImageInputProvider: the
// "send a picture" extension of the input bar (recorded only, see InputProvider).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
