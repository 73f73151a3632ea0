/*
 * An immutable value that carries one surface callback: it is filled once by the constructor and
 * read through getters.
 */
package com.brilerel.XboxOneSteeringWheelController.service.stream;

import android.graphics.SurfaceTexture;

/**
 * One SurfaceTexture callback: what happened, to which texture, and its size where one is given.
 */
public class SurfaceTextureEvent {
    /**
     * The names mirror TextureView's four surface callbacks: available, size changed, destroyed
     * and updated.
     */
    public enum SurfaceTextureEventType {
        TextureAvailable,
        TextureSizeChanged,
        TextureDestroyed,
        TextureUpdated
    }

    private final SurfaceTextureEventType type;
    private final SurfaceTexture surfaceTexture;
    /**
     * Width and height mean something only for events that carry a size. For other events they
     * hold whatever the creator passed.
     */
    private final int width;
    private final int height;

    public SurfaceTextureEvent(SurfaceTextureEventType type, SurfaceTexture surfaceTexture, int width, int height) {
        this.type = type;
        this.surfaceTexture = surfaceTexture;
        this.width = width;
        this.height = height;
    }

    public SurfaceTextureEventType getType() {
        return type;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
