package com.jalleno.builder.events;

import com.jalleno.builder.model.BuilderSlide;

import java.util.List;

/**
 * Posted by AppBuilder with the QR code screen slider.
 */
public class QRCodeSliderEvent {
    private List<BuilderSlide> qrCodeBuilderSlider;

    public QRCodeSliderEvent(List<BuilderSlide> qrCodeBuilderSlider) {
        this.qrCodeBuilderSlider = qrCodeBuilderSlider;
    }

    public List<BuilderSlide> getQRCodeBuilderSlider() {
        return qrCodeBuilderSlider;
    }
}
