/*
 * Controls local media for a call and records short voice and video clips. Track switching, audio
 * routing and camera switching run through the RTC worker as runnables posted to the handler, so
 * initRTC or a worker-taking constructor must come first. A frame-rate listener averages samples
 * in windows of five and reports them to the MediaProbe. Voice clips use a MediaRecorder that
 * volumeHandler polls every SPACE_TIME ms until 60 s. Video clips need displayVideoClipRecording
 * to supply the surface before startVideoClipRecording. A one-second Timer ends video recording
 * near mRecordMaxTime, and each stop method caches its message, so repeat calls return the same
 * object.
 */
package cube;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cube.rtc.RTCAudioManager.AudioDevice;
import cube.rtc.RTCWorker;
import cube.signaling.SignalingAgent;
import cube.signaling.SignalingWorkable;
import cube.utils.CubePreferences;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.MediaStream;
import org.webrtc.WebrtcFramerateListener;

/**
 * 媒体控制器。该类用于控制本地音频，视频的采集与渲染。
 */
public class MediaController {

    /**
     * Each constant bundles the version, media kind, action and status code that openVideo and
     * closeVideo pass to sendMediaConsult.
     */
    public enum MEDIA_OPERATE {

        OPEN_VIDEO(1,"video","open",1001),
        CLOSE_VIDEO(1,"video","close",1000),
        OPEN_VOICE(1,"voice","open",2001) ,
        CLOSE_VOICE(1,"voice","close",2000),
        ;

//        1000... 停止发送视频
//        1001... 发送视频
//        2000... 停止发送语音
//        2001... 发送语音

        public int media_ver;

        public String media_type;

        public String media_operate;

        public int media_status;

        MEDIA_OPERATE(int media_ver, String media_type, String media_operate, int media_status) {
            this.media_ver = media_ver;
            this.media_type = media_type;
            this.media_operate = media_operate;
            this.media_status = media_status;
        }


    }

	/**
	 * Set by the constructors or initRTC and cleared by dispose. The stream, audio and camera
	 * methods dereference them.
	 */
	protected RTCWorker rtcWorker;
	protected Handler handler;

	private MediaRecorder mMediaRecorder;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private Timer mTimer;
	private Camera mCamera;

	MediaProbe mediaProbe;
	private SignalingWorkable signalingWorker;

	/**
	 * Leaves the worker, handler and signaling worker null, so initRTC has to run before any RTC
	 * method.
	 */
	public MediaController() {

	}


	/**
	 * 视频通话媒体调试探针
	 */
	static int counter = 1;
	/**
	 * These counters are static, so every MediaController instance shares them. Only the
	 * frame-rate listener and reSetCounter change them.
	 */
	static int sum = 0;
	static int avgFPS = 8;
	static int curFPS = 8;
	static int maxFPS = 8;
	static boolean isWarning = false;
	static int warningFPS = 5;

	/**
	 * 语音通话媒体调试探针
	 */
	private static final double EMA_FILTER = 0.7;
	/**
	 * Non-null exactly while a voice clip is being recorded. Starting, polling and stopping all
	 * test it.
	 */
	MediaRecorder mRecorder = null; // 媒体录音器
	private double mEMA = 0.0;
	long startTime = -1;

	/**
	 * 语音片段媒体录制
	 */
	private File voiceClipFile = null;// 语音文件
	/**
	 * Whole seconds since startTime, truncated, so 1.9 s counts as 1.
	 */
	int voiceClipLength = 0;// 录音时长

	/**
	 * Interval in milliseconds between volume polls.
	 */
	int SPACE_TIME = 500;
	VoiceClipMessage voiceClipMessage = null;

	/**
	 * 视频片段媒体录制
	 */
	int mTimeCount;
	private int mWidth = 320;
	private int mHeight = 240;
	boolean isOpenCamera = true;
	int mRecordMaxTime = 30;
	private File mVecordFile = null;
	private Context mContext = null;
	private VideoClipMessage videoClipMessage = null;

	/**
	 * signalingWorker stays null here, although openVideo and closeVideo cast and use it.
	 */
	public MediaController(RTCWorker worker, Handler handler) {
		this.rtcWorker = worker;
		this.handler = handler;
	}

	public MediaController(RTCWorker worker, Handler handler, SignalingWorkable signalingWorker) {
		this.initRTC(worker, handler, signalingWorker);
	}

	/**
	 * 音量侦听器
	 */
	VolumeListener volumeListener;

	/**
	 * 实时获取录音机的音量，使用 EMA 滤波，结果不超过 100。
	 */
	final double calculateVolume() {
		if (mRecorder != null) {
			// Smooths the amplitude with weight 0.7 on the new sample. Starting from 0 with an
			// amplitude of 33000, mEMA becomes 0.7 × 10 = 7.0 and the volume 70. With no recorder,
			// the last mEMA is reused.
			mEMA = EMA_FILTER * (mRecorder.getMaxAmplitude() / 3300.0) + (1.0 - EMA_FILTER) * mEMA;
		}

		int volume = (int) (10.0 * mEMA);
		if (volume > 100) {
			volume = 100;
		}

		if (null != volumeListener) {
			volumeListener.onVolumeChange(volume);
		}

		return volume;
	}

	/**
	 * 释放摄像头资源。
	 */
	final void freeCameraResource() {
		if (mCamera != null) {
			// initCamera unlocked the camera for MediaRecorder, so it is locked back before
			// release.
			mCamera.setPreviewCallback(null);
			mCamera.lock();
			mCamera.release();
			mCamera = null;
			
		}
	}

	final void initCamera() throws IOException {
			// Opens a camera only when none is held. If the open fails, mCamera stays null and no
			// preview starts. The preview uses mSurfaceHolder, which displayVideoClipRecording
			// set. The final unlock hands the camera to MediaRecorder.
			if (mCamera == null) {
				try {
					mCamera = Camera.open();
				} catch (Exception e) {
					e.printStackTrace();
					freeCameraResource();
				}
				if (mCamera != null) {
					setCameraParams();
					mCamera.setDisplayOrientation(90);
					mCamera.setPreviewDisplay(mSurfaceHolder);
					mCamera.startPreview();
					mCamera.unlock();
				}
			}
	}

	private void initRecord() throws IOException {
		// Attaches the camera that initCamera unlocked, if one is open.
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.reset();
		if (mCamera != null) {
			mMediaRecorder.setCamera(mCamera);
		}
		// mSurfaceHolder must already be set by displayVideoClipRecording.
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder needs sources, then output format, then encoders and size, then output
		// file, then prepare and start; reordering these calls makes it throw.
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// AAC audio is used from ICE_CREAM_SANDWICH_MR1 on, AMR_NB before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
		mMediaRecorder.setVideoSize(mWidth, mHeight);
		mMediaRecorder.setVideoEncodingBitRate(9331200);
		mMediaRecorder.setOrientationHint(90);
		mMediaRecorder.setVideoFrameRate(30);
		mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
		mMediaRecorder.prepare();
		try {
			// If start fails, the error is printed and passed on as an IOException; the timer is not
			// started.
			mMediaRecorder.start();
			startCount();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}

	/**
	 * 判断是否采集与发送视频数据。
	 * 
	 * @return
	 */
	private boolean isVideoEnabled() {
		// Only the first video track is checked; a stream with none counts as disabled.
		MediaStream ms = this.rtcWorker.getLocalMediaStream();
		if (null == ms.videoTracks || ms.videoTracks.size() <= 0) {
			return false;
		}
		return ms.videoTracks.get(0).enabled();
	}

	/**
	 * Starts a fresh five-sample window. avgFPS and maxFPS keep their old values.
	 */
	private void reSetCounter() {
		counter = 1;
		sum = 0;
		isWarning = false;
	}

	private void releaseRecord() {
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			try {
				mMediaRecorder.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mMediaRecorder = null;
	}

	private void setCameraParams() {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			params.set("orientation", "portrait");
			mCamera.setParameters(params);
		}
	}

	private void startCount() {
		mTimeCount = 0;
		// The task first runs at once, so mTimeCount is 1 at 0 s and 29 at about 28 s. With
		// mRecordMaxTime 30 the recording stops there, on the Timer thread.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimeCount++;
				if (mTimeCount == mRecordMaxTime - 1) {
					stop();
				}
			}
		}, 0, 1000);

	}

	final void startFramerateListener() {
		if (null != this.rtcWorker) {
			this.reSetCounter();
			this.rtcWorker.setFramerateListener(new WebrtcFramerateListener() {
				@Override
				public void onFramerate(float fps) {
					// Caps fps at 30. counter runs 1 to 5: calls one to four add to sum and
					// maxFPS, and the fifth adds its sample and divides by 5. For example, 10, 10,
					// 10, 10, 5 gives avgFPS 9. A warning fires when the average is below
					// warningFPS, and recovery is reported once when a later window is back at or
					// above it.
					int frameRate = (int) fps;
					MediaController.curFPS = (frameRate < 30) ? frameRate : 30;
					if (counter == 5) {
						sum = sum + curFPS;
						avgFPS = sum / 5;
						counter = 1;
						sum = 0;
						if (mediaProbe != null) {
							mediaProbe.onRemoteVideoFPS(CubeEngine.getInstance().getMediaController(), 0, 0, curFPS, avgFPS);
							if (avgFPS < warningFPS) {
								mediaProbe.onFrameRateWarning(CubeEngine.getInstance().getMediaController(), curFPS, avgFPS, maxFPS);
								isWarning = true;
							} else if (avgFPS >= warningFPS && isWarning) {
								mediaProbe.onFrameRateRecovering(CubeEngine.getInstance().getMediaController(), curFPS, avgFPS, maxFPS);
								isWarning = false;
							}
						}
						// maxFPS restarts at 0 each window, so it covers only the first four
						// samples of the next window.
						maxFPS = 0;
					} else {
						counter++;
						sum = sum + curFPS;
						if (curFPS > maxFPS) {
							maxFPS = curFPS;
						}
					}
				}
			});
		}
	}

	/**
	 * 停止视频录制，释放录制器与摄像头资源。
	 */
	final void stop() {
		// The recorder stops before release, and release comes before the camera is locked and
		// freed.
		stopRecord();
		releaseRecord();
		freeCameraResource();
	}

	private void stopRecord() {
		// Drops only the view reference; mSurfaceHolder keeps its value.
		mSurfaceView = null;
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setPreviewDisplay(null);

			try {
				// A failing stop, for example one with no recorded data, is only printed. stop()
				// still goes on to release the recorder and the camera.
				mMediaRecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Deprecated
	public void closeLocalVideo() {
		// Runs on the handler's thread. It acts only when the first video track is enabled, and
		// also detaches the frame-rate listener.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				MediaStream ms = rtcWorker.getLocalMediaStream();
				if (null != ms.videoTracks && ms.videoTracks.size() > 0
						&& ms.videoTracks.get(0).enabled()) {
					ms.videoTracks.get(0).setEnabled(false);

					// 注销视频数据帧监听器
					if (null != rtcWorker) {
						rtcWorker.setFramerateListener(null);
					}
				}
			}
		};
		this.handler.post(r);
	}

	/**
	 * 关闭本地语音。
	 */
	public void closeLocalVoice() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				MediaStream ms = rtcWorker.getLocalMediaStream();
				if (null != ms.audioTracks && ms.audioTracks.size() > 0
						&& ms.audioTracks.get(0).enabled()) {
					ms.audioTracks.get(0).setEnabled(false);
				}
			}
		};
		this.handler.post(r);
	}

	/**
	 * 打开本地语音。
	 */
	public void openLocalVocie() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				MediaStream ms = rtcWorker.getLocalMediaStream();
				if (null != ms.audioTracks && ms.audioTracks.size() > 0
						&& !ms.audioTracks.get(0).enabled()) {
					ms.audioTracks.get(0).setEnabled(true);
				}
			}
		};

		this.handler.post(r);
	}

	public void openVideo() {

		// The consult is sent only when the call peer has a name.
		String currentPeerName = CubeEngine.getInstance().getSession().getCallPeer().getName();
		if(currentPeerName != null)
		{
			((SignalingAgent) signalingWorker).sendMediaConsult(currentPeerName,MEDIA_OPERATE.OPEN_VIDEO);
		}

	}
	/**
	 * 向通话对方发送关闭视频的媒体协商。
	 */
	public void closeVideo() {
		String currentPeerName = CubeEngine.getInstance().getSession().getCallPeer().getName();
		if(currentPeerName != null)
		{
			((SignalingAgent) signalingWorker).sendMediaConsult(currentPeerName,MEDIA_OPERATE.CLOSE_VIDEO);
		}
	}

	/**
	 * 放弃当前的视频录制
	 */
	public void discardVideoClipRecording() {
		// Stops and releases everything first, then deletes the partial file.
		stop();
		if (mVecordFile != null && mVecordFile.exists()) {
			mVecordFile.delete();
		}
	}

	/**
	 * 放弃当前的语音录制。
	 */
	public void discardVoiceClipRecording() {
		// Acts only while a recorder exists; the failed-start paths of startVoiceClipRecording
		// also use it.
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
			if (voiceClipFile.exists()) {
				voiceClipFile.delete();
			}
		}
	}

	/**
	 * 在指定视图上显示 Camera 预览。
	 * 
	 */
	public boolean displayVideoClipRecording(SurfaceView mSurfaceView) {
		// Requires mounted external storage, and returns true even when the view is null. The
		// callback ties the camera's lifetime to the surface.
		Boolean success = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			this.mSurfaceView = mSurfaceView;
			if (mSurfaceView != null) {
				mSurfaceHolder = mSurfaceView.getHolder();
				mSurfaceHolder.addCallback(new CustomCallBack(MediaController.this));
				mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			success = true;
		}
		return success;

	}

	class CustomCallBack implements SurfaceHolder.Callback {

        final MediaController controller;
		CustomCallBack(MediaController controller) {
			this.controller = controller;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Opening in surfaceCreated and freeing in surfaceDestroyed makes the camera follow
			// the preview surface.
			if (isOpenCamera) {
				try {
					initCamera();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (isOpenCamera) {
				controller.freeCameraResource();
			}
		}

	}

	/**
	 * After this the RTC methods fail until initRTC supplies a new worker and handler.
	 */
	public void dispose() {
		this.handler = null;
		this.rtcWorker = null;
	}

	/**
	 * 获取框架探针对象
	 * 
	 * @return
	 */
	public MediaProbe getMediaProbe() {
		return this.mediaProbe;
	}

	public AudioDevice getSelectedAudioMode() {
		return this.rtcWorker.getRTCAudioManager().getSelectedAudioDevice();
	}

	public void initRTC(RTCWorker worker, Handler handler, SignalingWorkable signalingWorker) {
		this.rtcWorker = worker;
		this.handler = handler;
		this.signalingWorker = signalingWorker;
	}

	/**
	 * 判断本地视频是否关闭。
	 * 
	 * @return
	 */
	public boolean isLocalVideoClosed() {
		// A stream with no video track counts as closed.
		MediaStream ms = this.rtcWorker.getLocalMediaStream();
		if (null != ms.videoTracks && ms.videoTracks.size() > 0) {
			return !ms.videoTracks.get(0).enabled();
		}

		return true;
	}

	/**
	 * 判断本地语音是否关闭。
	 * 
	 * @return
	 */
	public boolean isLocalVoiceClosed() {
		MediaStream ms = this.rtcWorker.getLocalMediaStream();
		if (null != ms.audioTracks && ms.audioTracks.size() > 0) {
			return !ms.audioTracks.get(0).enabled();
		}

		return true;
	}

	@Deprecated
	public void openLocalVideo() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				MediaStream ms = rtcWorker.getLocalMediaStream();
				if (null != ms.videoTracks && ms.videoTracks.size() > 0
						&& !ms.videoTracks.get(0).enabled()) {
					ms.videoTracks.get(0).setEnabled(true);

					// 启动视频数据采集监听
					startFramerateListener();
				}

			}
		};
		this.handler.post(r);
	}

	/**
	 * 设置音频输出设备。
	 * 
	 * @param device
	 */
	public void setAudioMode(final AudioDevice device) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				rtcWorker.getRTCAudioManager().setAudioDevice(device);
			}
		};
		this.handler.post(r);
	}

	/**
	 * 设置本地视频界面位置
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setLocalVideoViewPosition(int x, int y, int width, int height) {
		if (null != this.rtcWorker) {
			this.rtcWorker.setLocalVideoViewPosition(x, y, width, height);
		}
	}

	/**
	 * 设置媒体调试探针。
	 * 
	 * @param probe 指定媒体探针。
	 */
	public boolean setMediaProbe(MediaProbe probe) {
		// The probe is stored only while video is enabled. Otherwise any earlier probe stays and
		// false is returned.
		if (isVideoEnabled()) {
			// 启动视频数据帧监听
			this.startFramerateListener();

			this.mediaProbe = probe;
			return true;
		}

		// 没有采集视频，不设置调试探针
		return false;
	}


		public boolean startVideoClipRecording(VideoRecordListener videoRecordListener) {
			boolean success = false;
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// Clearing the cached message lets the next stop build a new one for this clip.
				videoClipMessage = null;
				// 确保有文件路径
				File tmp;
				try {
					{
						tmp = new File(CubePreferences.getVideoResourcePath());
						if (!tmp.exists()) {
							tmp.mkdirs();
						}
					}
					// Names are the current milliseconds plus a random part chosen by
					// createTempFile, ending in ".mp4". Without a file nothing is recorded.
					mVecordFile = File.createTempFile("" + System.currentTimeMillis(), ".mp4", tmp);
				} catch (IOException e) {
					return false;
				}
				try {
					// initCamera does nothing if the surface callback already opened the camera. A
					// failure releases the recorder and returns false.
					initCamera();
					initRecord();
					success = true;
				} catch (IOException e) {
					releaseRecord();
				}
			}
		return success;
	}

	/**
	 * 开始录制语音片段消息。
	 * 
	 * @return 如果成功启动了录制则返回 {@literal true}，否则返回 {@literal false}。
	 */
	public boolean startVoiceClipRecording(final VolumeListener volumeListener) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		// A repeat call while recording leaves the running recording, its file and listener as they
		// are.
		if (null != mRecorder) {
			return true;
		}

		voiceClipMessage = null;

		this.volumeListener = volumeListener;

		File tmp;
		startTime = System.currentTimeMillis();
		// startTime 123456 yields "123456.amr" in the voice resource folder.
		String fileName = startTime + ".amr";
		tmp = new File(CubePreferences.getVoiceResourcePath(), fileName);

		if (!tmp.exists()) {

			try {
				// A creation failure is only printed; the recorder still tries to write to the
				// path.
				tmp.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		this.voiceClipFile = tmp;

		// A recorder is only created when none exists. When prepare or start throws, the recorder and
		// its file are discarded and false is returned.
		if (null == mRecorder) {
			mRecorder = new MediaRecorder();
			// 一定要按照顺序来
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(voiceClipFile.getAbsolutePath());

			try {
				mRecorder.prepare();
				mRecorder.start();
				// Resetting the filter makes each clip's volume start from zero.
				mEMA = 0.0;
			} catch (RuntimeException e) {
				System.out.print(e.getMessage());
				discardVoiceClipRecording();
				return false;
			} catch (IOException e) {
				System.out.print(e.getMessage());
				discardVoiceClipRecording();
				return false;
			}

			// Starts the polling loop that volumeHandler continues.
			volumeHandler.sendEmptyMessageDelayed(1, SPACE_TIME);
		}

		return true;
	}

	/**
	 * Built without a looper argument, so it runs on the looper of the thread that created this
	 * controller.
	 */
	Handler volumeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				if (mRecorder != null && null != volumeListener) {
					calculateVolume();
				}
				voiceClipLength = (int) ((System.currentTimeMillis() - startTime) / 1000);// 获取当前时长
				// At 60 s, recording stops and the message is built with no receiver; a later
				// stopVoiceClipRecording call sets the receiver on the cached message.
				if (voiceClipLength >= 60) {
					volumeHandler.removeMessages(1);
					stopVoiceClipRecording();
				}
				// Polling goes on only while a recording runs.
				if (mRecorder != null) {
					volumeHandler.sendEmptyMessageDelayed(1, SPACE_TIME);
				}

				break;
			default:
				break;
			}

		}

	};

	/**
	 * 停止视频片段消息录制并获取录制完成的消息对象。
	 * 
	 * @return 返回视频片段消息对象。
	 */
	public VideoClipMessage stopVideoClipRecording() {
        // Builds the message without a receiver; a later call with a name sets the receiver.
        return stopVideoClipRecording(null);
	}
    /**
     * 停止视频片段消息录制并获取录制完成的消息对象。
     *
     * @return 返回视频片段消息对象。
     */
    public VideoClipMessage stopVideoClipRecording(String receiverName) {
        // A clip already finished returns the same object with its receiver replaced.
        if (null != this.videoClipMessage) {
            this.videoClipMessage.setReceiver(receiverName);
            return this.videoClipMessage;
        }
        // Because the timer counts 1 at start, a value of at most 1 means under about one second.
        // That clip is discarded and null is returned.
        if (mTimeCount <= 1) {
            discardVideoClipRecording();
        } else {
            //完成视频录制
            stop();
            //生成消息
            this.videoClipMessage = new VideoClipMessage(receiverName,this.mVecordFile, mTimeCount);
        }
        return this.videoClipMessage;
    }
	/**
	 * 停止语音片段消息录制并获取录制完成的消息对象。
	 * 
	 * @return 返回语音片段消息对象。
	 */
	public VoiceClipMessage stopVoiceClipRecording() {
        return stopVoiceClipRecording(null);
	}
    /**
     * 停止语音片段消息录制并获取录制完成的消息对象。
     *
     * @return 返回语音片段消息对象。
     */
    public VoiceClipMessage stopVoiceClipRecording(String receiverName) {
        // A clip already finished, for example by the 60-second limit, is returned with its
        // receiver replaced.
        if (null != this.voiceClipMessage) {
            this.voiceClipMessage.setReceiver(receiverName);
            return this.voiceClipMessage;
        }
        if (mRecorder != null) {
            voiceClipLength = (int) ((System.currentTimeMillis() - startTime) / 1000);// 获取当前时长
            // stop is only called from one second on, since MediaRecorder.stop throws when nothing
            // was recorded; a shorter clip is left to discardVoiceClipRecording below.
            if (voiceClipLength >= 1) {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                this.voiceClipMessage = new VoiceClipMessage(receiverName,this.voiceClipFile, voiceClipLength);
            }
        }

        // A clip under one second is deleted and null is returned.
        if (voiceClipLength < 1) {
            discardVoiceClipRecording();
        }

        return this.voiceClipMessage;
    }

	/**
	 * 切换摄像头。
	 */
	public void switchCamera() {
		// Switching is posted only while the local video is open.
		if (!this.isLocalVideoClosed()) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					rtcWorker.switchCamera();
				}
			};
			this.handler.post(r);
		}
	}

}
