/*
 * A TextureView that registers itself as its own surface listener in each constructor. It forwards
 * every texture lifecycle callback to a MediaCoreConsumer as a SurfaceTextureEvent tagged with its
 * type. The consumer must be set with setGamestreamConsumer before the surface becomes available,
 * because every callback dereferences it without a check. Available and size-change events carry
 * the real dimensions. Destroy and update events pass 0 for width and height.
 */
package com.brilerel.XboxOneSteeringWheelController.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.brilerel.XboxOneSteeringWheelController.service.stream.MediaCoreConsumer;
import com.brilerel.XboxOneSteeringWheelController.service.stream.SurfaceTextureEvent;

public class CustomTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Receives every surface event; stays null until setGamestreamConsumer is called.
     */
    private MediaCoreConsumer gamestreamConsumer;

    public void setGamestreamConsumer(MediaCoreConsumer consumer) {
        gamestreamConsumer = consumer;
    }

    public CustomTextureView(Context context) {
        super(context);
        setListener();
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListener();
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setListener();
    }

    public CustomTextureView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setListener();
    }

    /**
     * Called from every constructor, so inflated and code-built instances report surface events
     * the same way.
     */
    private void setListener() {
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        gamestreamConsumer.setSurfaceTextureEvent(new SurfaceTextureEvent(SurfaceTextureEvent.SurfaceTextureEventType.TextureAvailable,
                surface, width, height));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                            int width, int height) {
        gamestreamConsumer.setSurfaceTextureEvent(new SurfaceTextureEvent(SurfaceTextureEvent.SurfaceTextureEventType.TextureSizeChanged,
                surface, width, height));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        gamestreamConsumer.setSurfaceTextureEvent(new SurfaceTextureEvent(SurfaceTextureEvent.SurfaceTextureEventType.TextureDestroyed,
                surface, 0, 0));
        // Returning false tells TextureView not to release the SurfaceTexture itself, which leaves
        // releasing it to whoever handles the destroyed event.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Fires for each new frame the texture receives. The size is not known here, so both
        // dimensions are sent as 0.
        gamestreamConsumer.setSurfaceTextureEvent(new SurfaceTextureEvent(SurfaceTextureEvent.SurfaceTextureEventType.TextureUpdated,
                surface, 0, 0));
    }
}
