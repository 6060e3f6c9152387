// Stand-in for WebRTC's GL video renderer (org.webrtc): keeps each renderer's place in the view (percent of
// its size), scaling and mirroring, and the frame-rate listener; it draws nothing, so no frame rate is reported.
package org.webrtc;

public class VideoRendererGui {

    private static WebrtcFramerateListener framerateListener;

    static class GuiRenderer implements VideoRenderer.Callbacks {
        int x;
        int y;
        int width;
        int height;
        RendererCommon.ScalingType scalingType;
        boolean mirror;
    }

    public static VideoRenderer.Callbacks createGuiRenderer(int x, int y, int width, int height,
            RendererCommon.ScalingType scalingType, boolean mirror) {
        GuiRenderer renderer = new GuiRenderer();
        update(renderer, x, y, width, height, scalingType, mirror);
        return renderer;
    }

    public static void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height,
            RendererCommon.ScalingType scalingType, boolean mirror) {
        GuiRenderer r = (GuiRenderer) renderer;
        r.x = x;
        r.y = y;
        r.width = width;
        r.height = height;
        r.scalingType = scalingType;
        r.mirror = mirror;
    }

    public static void setFramerateListener(WebrtcFramerateListener listener) {
        framerateListener = listener;
    }
}
