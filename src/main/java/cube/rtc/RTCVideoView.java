/*
 * Displays WebRTC remote and local video in one GLSurfaceView, using two VideoRendererGui
 * renderers laid out in percentages of the view. createRenderer must run before update, because
 * update passes both renderer fields to VideoRendererGui.update. Until iceConnected is set, both
 * feeds fill the whole view; afterwards the local feed shrinks to the configured inset rectangle.
 */
package cube.rtc;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import org.webrtc.RendererCommon;
import org.webrtc.VideoRendererGui;
import org.webrtc.WebrtcFramerateListener;

public class RTCVideoView extends GLSurfaceView {

    protected org.webrtc.VideoRenderer.Callbacks remoteRender;
    protected org.webrtc.VideoRenderer.Callbacks localRender;
    /**
     * RTC 是否就绪
     */
    protected boolean ready = false;
    /**
     * Ice 是否正确连接
     */
    protected boolean iceConnected = false;

    /**
     * 本地视频在视图中的起始X轴
     */
    protected int LocalVideoViewX = 65;
    /**
     * 本地视频在视图中的起始Y轴
     */
    protected int LocalVideoViewY = 0;

    /**
     * 本地视频的宽度
     */
    protected int LocalVideoViewW = 30;

    /**
     * 本地视频的高度
     */
    protected int LocalVideoViewH = 30;

    public RTCVideoView(final Context context) {
        super(context);
    }

    public RTCVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    protected void createRenderer() {
        SystemClock.elapsedRealtime();
        // Both renderers start full-view with aspect fill. Only the local one is mirrored (last
        // argument true), as for a front-camera preview.
        remoteRender = VideoRendererGui.createGuiRenderer(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);
        localRender = VideoRendererGui.createGuiRenderer(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);
    }

    public void setFramerateListener(WebrtcFramerateListener framerateListener) {
        Log.i("fldy", "setFramerateListener:");
        VideoRendererGui.setFramerateListener(framerateListener);
    }

    /**
     * Arguments are percentages of the view, like the defaults 65, 0, 30, 30, which give an inset
     * spanning x 65–95 and y 0–30. The new rectangle is stored and applied at once, but only shows
     * while iceConnected is true.
     */
    public void setLocalVideoViewPosition(int locvidx,int locvidy,int locvidw,int locvidh){

        LocalVideoViewX = locvidx;
        LocalVideoViewY = locvidy;
        LocalVideoViewW = locvidw;
        LocalVideoViewH = locvidh;
        this.update();
    }

    long startTime = System.nanoTime();
    int frames = 0;
    protected void update() {
        VideoRendererGui.update(remoteRender, 0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);
        // Once connected, the local inset uses aspect fit so the whole local frame stays visible
        // inside the small rectangle.
        if (iceConnected) {
            VideoRendererGui.update(localRender, LocalVideoViewX, LocalVideoViewY, LocalVideoViewW, LocalVideoViewH, RendererCommon.ScalingType.SCALE_ASPECT_FIT, true);
        } else {
            VideoRendererGui.update(localRender, 0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);
        }
    }

}
