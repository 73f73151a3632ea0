package com.brilerel.XboxOneSteeringWheelController.service.stream;

/**
 * Takes the surface events of a CustomTextureView; the view's caller hands it in.
 */
public interface MediaCoreConsumer {
    void setSurfaceTextureEvent(SurfaceTextureEvent event);
}
