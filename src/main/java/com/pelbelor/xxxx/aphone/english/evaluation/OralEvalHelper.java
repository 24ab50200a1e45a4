/*
 * Starts a spoken-evaluation recording for a given text and relays its events to a caller-supplied
 * listener. `createConfig` turns the text, a score value and an `OralEvalOptions` holder into an
 * engine `Config`. `startOralEval` hands that config to `OralEvalEngine` with the application
 * context. It then forwards each `RecordListener` callback to the `OralEvalListener`, adding the
 * options' `userData` to error and result callbacks. Every forward is skipped when the listener is
 * null. The raw audio-data and audio-file callbacks are received but not passed on.
 */
package com.pelbelor.xxxx.aphone.english.evaluation;

import android.text.TextUtils;

import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.OralEvalEngine;
import com.speech.eval.sdk.audio.record.RecordError;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import com.pelbelor.xxxx.aphone.util.Logger;

public class OralEvalHelper {

	/**
	 * Receives the events relayed by `startOralEval`; each `data` argument is the `userData` from
	 * the options used for that call, or null when none was set.
	 */
	public interface OralEvalListener {

		void onStart();

		/**
		 * 录音进度回调
		 *
		 * @param recorder
		 *            正在录音的录音器
		 * @param frames
		 *            到目前为止的帧数
		 */
		void onProgress(AudioRecorder recorder, int frames);

		/**
		 * 录音停止回调
		 *
		 * @param recorder
		 *            正在录音的录音器
		 * @param frames
		 *            到目前为止的帧数
		 */
		void onStop(AudioRecorder recorder, int frames);

		/**
		 * 语音评测出错处理
		 *
		 * @param recorder
		 *            正在录音的录音器
		 * @param error
		 *            错误信息
		 * @param reason
		 *            停止录音的原因
		 */
		void onError(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason, Object data);

		/**
		 * 语音评测结果返回（无录音id或文件路径时）
		 *
		 * @param player
		 *            录音播放器对象
		 */
		void onEvalResult(AudioRecorder.RecordPlayer player, Object data);

		/**
		 * 语音评测完成，带录音id和录音文件路径
		 *
		 * @param player
		 *            录音播放器对象
		 * @param data 自定义数据
		 */
		void onEvalFinished(String audioId, String filePath, AudioRecorder.RecordPlayer player, Object data);

		/**
		 * 语音评测取消
		 */
		void onCancel();
	}

	/**
	 * Fluent holder for per-call settings: `autoStart` defaults to true, head and tail timeouts to
	 * 2000 each, and `userData` to null; each setter returns this so calls can be chained.
	 */
	public static class OralEvalOptions {
		private boolean autoStart = true;
		private int headTimeout = 2000;
		private int tailTimeout = 2000;
		/**
		 * Never written into the engine config; it is only captured by `startOralEval` and handed
		 * back through `onError`, `onEvalResult` and `onEvalFinished`.
		 */
		private Object userData;

		public OralEvalOptions setAutoStart(boolean autoStart) {
			this.autoStart = autoStart;
			return this;
		}

		public OralEvalOptions setHeadTimeout(int headTimeout) {
			this.headTimeout = headTimeout;
			return this;
		}

		public OralEvalOptions setTailTimeout(int tailTimeout) {
			this.tailTimeout = tailTimeout;
			return this;
		}

		public OralEvalOptions setUserData(Object userData) {
			this.userData = userData;
			return this;
		}
	}

	/**
	 * Uses a fresh `OralEvalOptions`, so the defaults apply: auto start on, both timeouts 2000, no
	 * user data.
	 */
	public static OralEvalEngine.Config createConfig(String text, float realScore) {
		return createConfig(text, realScore, new OralEvalOptions());
	}

	/**
	 * Copies the three option values onto a `Config` built from the text, then fixes the rest for
	 * every call: audio kept, logging off, the given `realScore`, the shared `evalType`, and a max
	 * record time of 15 * 1000 = 15000; `options` must be non-null because its fields are read
	 * directly.
	 */
	public static OralEvalEngine.Config createConfig(String text, float realScore, OralEvalOptions options) {
		OralEvalEngine.Config config = new OralEvalEngine.Config(text);
		config.setAutoStart(options.autoStart);
		config.setHeadTimeout(options.headTimeout);
		config.setTailTimeout(options.tailTimeout);
		config.setKeepAudio(true);
		config.setLogEnabled(false);
		config.setRealScore(realScore);
		config.setEvalType(evalType);
		config.setMaxRecordTime(15 * 1000);
		return config;
	}

	/**
	 * A single static value read by every `createConfig` call; it is set when the class
	 * initialises, so it is ready before any static method here runs.
	 */
	private static String evalType = "B";


	public static AudioRecorder startOralEval(String text, float realScore, OralEvalListener listener){
		return startOralEval(text, realScore ,new OralEvalOptions(), listener);
	}

	public static AudioRecorder startOralEval(String text, float realScore, OralEvalOptions optionsn, final OralEvalListener listener) {
		// The same options object feeds both the engine config and the `userData` captured as
		// final, so the anonymous listener below can return it with later callbacks.
		OralEvalEngine.Config config = createConfig(text, realScore, optionsn);
		final Object userData = optionsn.userData;

		// The application context is passed rather than any Activity, and the engine's returned
		// recorder goes straight back to the caller.
		return OralEvalEngine.startEval(OwnApplicationLike.getOauthApplicationContext(), config, new AudioRecorder.RecordListener() {

			@Override
			public void onCancel() {
				Logger.debug("onCancel=====================");
				if(listener != null){
					listener.onCancel();
				}
			}

			@Override
			public void onProgress(AudioRecorder recorder, int frames) {
				if(listener != null){
					listener.onProgress(recorder,frames);
				}
			}

			@Override
			public void onError(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
				if(listener != null){
					// The engine reports only recorder, error and reason; `userData` is appended
					// so the caller can tell which evaluation failed.
					listener.onError(recorder, error, reason,userData);
				}
			}

			@Override
			public void onResult(AudioRecorder recorder, String audioId, boolean isAllRight, String audioFilePath,
			              AudioRecorder.RecordPlayer player) {

				if(listener != null) {
					// `TextUtils.isEmpty` treats both null and "" as empty, so both values must be
					// present to get `onEvalFinished`; for example, audioId "a1" with a null path
					// goes to `onEvalResult`.
					if (!TextUtils.isEmpty(audioId) && !TextUtils.isEmpty(audioFilePath)) {
						listener.onEvalFinished(audioId, audioFilePath, player,userData);
					} else {
						listener.onEvalResult(player,userData);
					}
				}
			}

			@Override
			public void onStop(AudioRecorder recorder, int frames) {
				if(listener != null){
					listener.onStop(recorder,frames);
				}
			}

			// Raw audio frames have no matching method on `OralEvalListener`, so they go nowhere.
			@Override
			public void onAudioData(AudioRecorder recorder, byte[] mars, int marSize, int frames) {

			}

			@Override
			public void onAudioDataFinished(AudioRecorder recorder, byte[] mars, int marSize, int frames) {

			}

			@Override
			public void onAudioFile(AudioRecorder recorder, String path) {
			}

			@Override
			public void onStart() {
				Logger.debug("onStartOralEval=====================");
				if(listener != null){
					listener.onStart();
				}
			}

		});
	}
}
