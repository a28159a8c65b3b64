/*
 * Image view that shows a default drawable, an animated waiting drawable or a downloaded bitmap,
 * loading the bitmap for a remote url through the application's image cache. setImageRemoteUrl
 * records the url, cancels the previous progress viewer, asks the cache for the bitmap and shows
 * either the cached result at once or the waiting drawable. The cache later calls the feeder,
 * which reports the outcome and hands the bitmap to loadImage; doLoadImage shows it only if its
 * url is still current. Shared state is guarded by lockShowingImage, and newSession gives each
 * request a fresh token.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import cyrarex.android.R;
import cyrarex.android.app.extend.ExtendedApplicationWithCenters;
import cyrarex.android.imagecaching.CacheType;
import cyrarex.android.imagecaching.ImageFeederBase;
import cyrarex.android.tasks.IProgressViewer;
import cyrarex.android.tasks.ProgressResultType;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.StringUtil;
import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;
import cyrarex.android.utilities.misc.ITokenProvider;
import cyrarex.android.utilities.misc.TokenRunnableBase;

public class ExtendedImageView extends ImageView implements ITokenProvider {

	/**
	 * Upper bound for the waiting drawable's level; onDraw sets the level to this times the
	 * animation alpha, so an alpha of 0.5 gives level 15000.
	 */
	private static final int MAX_LEVEL = 30000;
	/**
	 * Minimum spacing in milliseconds between redraws requested by onDraw while the waiting alpha
	 * animation runs.
	 */
	private static final int ANIMATION_RESOLUTION = 100;

	/**
	 * Changed only when leaving WAITING or when entering WAITING with the waiting drawable, so
	 * elsewhere it is read only to tell whether the waiting state is active.
	 */
	private DrawableKind mDrawableKind;
	private Drawable mDefaultDrawable;
	private Drawable mWaitingDrawable;
	private Drawable mCurrentDrawable;
	private BitmapDrawable mBitmapDrawable;
	/**
	 * When true, which is the XML default, the WAITING kind shows the default drawable instead of
	 * the waiting one.
	 */
	private boolean mOnlyDefault;
	private int mWaitingDrawableDuration;
	private int mWaitingDrawableBehavior;
	private boolean mShouldStartAnimationDrawable;
	private AlphaAnimation mWaitingDrawableAnimation;
	private Transformation mWaitingDrawableTransformation;
	private long mLastDrawTime;
	private Interpolator mInterpolator;
	private IFailedRetrieveImageCallback failedRetrieveImageCallback;
	private boolean mShouldStartSrcAnimationDrawable;

	/**
	 * Url of the current request; the feed callback and doLoadImage compare against it to drop
	 * results for urls that have since been replaced.
	 */
	private String viewingImageUrl;

	private static final String FORMAT_IMAGE_DESCRIPTION = "ImageUrl:%s,DrawableKind:%s.";
	
	/**
	 * Guards the url, progress viewer, drawables and callback shared between callers of
	 * setImageRemoteUrl and the cache's feed callback.
	 */
	private Object lockShowingImage = new Object();
	
	/**
	 * Progress viewer of the current request; it is notified of cancellation
	 * when another url replaces the current one.
	 */
	private IProgressViewer currentProgressViewer;

	/**
	 * Skips extractAttrs and initView, so no default or waiting drawable is set, defaultOnly is
	 * false and the waiting duration is 0.
	 */
	public ExtendedImageView(Context context) {
		super(context);
	}

	public ExtendedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		extractAttrs(context, attrs, 0);
		initView();
	}

	public ExtendedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		extractAttrs(context, attrs, defStyle);
		initView();
	}

	protected void extractAttrs(Context context, AttributeSet attrs,
			int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Widget_ExtendedImageView, defStyle, defStyle);
		try {

			mDefaultDrawable = a
					.getDrawable(R.styleable.Widget_ExtendedImageView_defaultDrawable);
			mWaitingDrawable = a
					.getDrawable(R.styleable.Widget_ExtendedImageView_waitingDrawable);
			mOnlyDefault = a.getBoolean(
					R.styleable.Widget_ExtendedImageView_defaultOnly, true);
			mWaitingDrawableDuration = a
					.getInteger(
							R.styleable.Widget_ExtendedImageView_waitingDrawableDuration,
							4000);
			mWaitingDrawableBehavior = a
					.getInteger(
							R.styleable.Widget_ExtendedImageView_waitingDrawableBehavior,
							Animation.RESTART);

		} finally {
			a.recycle();
		}
	}

	/**
	 * Rebuilds a layered waiting drawable and registers this view as its callback so the
	 * drawable's invalidations reach this view.
	 */
	protected void initView() {
		if (mWaitingDrawable != null) {
			mWaitingDrawable = tileify(mWaitingDrawable);
			mWaitingDrawable.setCallback(this);
		}
	}

	public final Drawable getDefaultDrawable() {
	    synchronized(lockShowingImage){
	        return mDefaultDrawable;
	    }
	}

	public final void setDefaultDrawable(Drawable defaultDrawable) {
	    synchronized(lockShowingImage){
	        this.mDefaultDrawable = defaultDrawable;
	    }
	}

	public final Drawable getWaitingDrawable() {
	    synchronized(lockShowingImage){
	        return mWaitingDrawable;
	    }
	}

	public final void setWaitingDrawable(Drawable waitingDrawable) {
	    synchronized(lockShowingImage){
            this.mWaitingDrawable = waitingDrawable;
        }
	}

	public final IFailedRetrieveImageCallback getFailedRetrieveImageCallback() {
	    synchronized(lockShowingImage){
            return failedRetrieveImageCallback;
        }
	}

	public final void setFailedRetrieveImageCallback(
			IFailedRetrieveImageCallback failedRetrieveImageCallback) {
	    synchronized(lockShowingImage){
    		this.failedRetrieveImageCallback = failedRetrieveImageCallback;
	    }
	}
	
	/**
	 * Acts only on a real change; in the waiting state, hiding stops the waiting animation and
	 * showing restarts it, since startAnimation does nothing while the view is not visible.
	 */
	@Override
	public void setVisibility(int v) {
		if (getVisibility() != v) {
			super.setVisibility(v);
			if (mDrawableKind == DrawableKind.WAITING) {
				if (v == GONE || v == INVISIBLE) {
					stopAnimation();
				} else if (v == VISIBLE) {
					startAnimation();
				}
			}
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// A recycled bitmap cannot be drawn, so the whole frame is skipped.
		if (mCurrentDrawable instanceof BitmapDrawable
				&& ((BitmapDrawable) mCurrentDrawable).getBitmap().isRecycled())
			return;

		/*
		 * draw the image according to the genuine flow
		 */
		super.onDraw(canvas);

		// startDrawAnimation only sets a flag; the source drawable is started here after a frame
		// has been drawn, and the flag is cleared so it starts once per call.
		if (mShouldStartSrcAnimationDrawable
				&& (getDrawable() instanceof Animatable)) {
			((Animatable) getDrawable()).start();
			mShouldStartSrcAnimationDrawable = false;
		}
		Rect rect = new Rect();
		getLocalVisibleRect(rect);
		Drawable drawable = mCurrentDrawable;
		// The waiting drawable is drawn over the normal image, offset by the padding.
		if (drawable != null && mDrawableKind == DrawableKind.WAITING) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());

			long time = getDrawingTime();

			if (mWaitingDrawableAnimation != null) {
				mWaitingDrawableAnimation.getTransformation(time,
						mWaitingDrawableTransformation);
				float scale = mWaitingDrawableTransformation.getAlpha();
				drawable.setLevel((int) (MAX_LEVEL * scale));
				// Requests the next frame at most once per ANIMATION_RESOLUTION of uptime, so the
				// alpha-driven level advances about every 100 ms rather than on every frame.
				if ((SystemClock.uptimeMillis() - mLastDrawTime) >= ANIMATION_RESOLUTION) {
					mLastDrawTime = SystemClock.uptimeMillis();
					postInvalidateDelayed(ANIMATION_RESOLUTION);
				}
			}
			drawable.draw(canvas);
			canvas.restore();
			// An Animatable waiting drawable is started only after its first draw, following the
			// flag set by startAnimation.
			if (mShouldStartAnimationDrawable && drawable != null
					&& (drawable instanceof Animatable)) {
				((Animatable) drawable).start();
				mShouldStartAnimationDrawable = false;
			}
		}
	}

	private String getImageDescription() {
		return StringUtil.formatInvariant(FORMAT_IMAGE_DESCRIPTION,
				viewingImageUrl, mDrawableKind);
	}

	/**
	 * Picks mCurrentDrawable for the requested kind, stopping the waiting animation when leaving
	 * WAITING and starting it when entering. For example, going from WAITING to BITMAP stops the
	 * animation, sets mDrawableKind to BITMAP and chooses the bitmap drawable; any kind whose
	 * drawable is null falls back to the default drawable, which may itself be null.
	 */
	private void setDrawableKind(DrawableKind drawableKind) {
		if (mDrawableKind == DrawableKind.WAITING && mDrawableKind != drawableKind) {
			stopAnimation();
			mDrawableKind = drawableKind;
		}

		switch (drawableKind) {

		case DEFAULT:
			mCurrentDrawable = mDefaultDrawable;
			break;

		case WAITING:
			// The waiting drawable is only shown when defaultOnly is false; else the default is.
			if (!mOnlyDefault) {
				mCurrentDrawable = mWaitingDrawable;
				if (mDrawableKind != DrawableKind.WAITING) {
					startAnimation();
					mDrawableKind = drawableKind;
				}
			} else {
				mCurrentDrawable = mDefaultDrawable;
			}

			break;

		case BITMAP:
			mCurrentDrawable = mBitmapDrawable;
			break;
		}

		if (mCurrentDrawable == null) {
			mCurrentDrawable = this.mDefaultDrawable;
		}
	}

	public String getImageRemoteUrl() {
	    synchronized(lockShowingImage){
	        return viewingImageUrl;
	    }
	}

	/**
	 * The shorter overloads pass a null cache type, no progress viewer and no forced retrieval.
	 */
	public void setImageRemoteUrl(String imageRemoteUrl, Integer baseAllowedEdge,
			IAutoDisposeHost refreshDataService) {
		setImageRemoteUrl(imageRemoteUrl, baseAllowedEdge, refreshDataService,
				null);
	}

	public void setImageRemoteUrl(String imageRemoteUrl, Integer baseAllowedEdge,
			IAutoDisposeHost refreshDataService, CacheType cacheType) {
		setImageRemoteUrl(imageRemoteUrl, baseAllowedEdge, refreshDataService,
				cacheType, null, false);
	}

	/**
	 * A null url clears the request and shows the default drawable, while any non-null url
	 * requires a host. When the url equals the current one and retrieval is not forced, only the
	 * host is registered with the cache and nothing is reloaded.
	 */
	public void setImageRemoteUrl(final String imageRemoteUrl,
			Integer baseAllowedEdge, IAutoDisposeHost refreshDataService,
			CacheType cacheType, final IProgressViewer progressViewer,
			boolean forceReRetrive) {

		if (imageRemoteUrl != null) {
			ExceptionUtil.assertArgumentNotNull(refreshDataService,
					"host");
		}

		synchronized(lockShowingImage){
    		if (imageRemoteUrl == null
    				|| (forceReRetrive || !TextUtils.equals(imageRemoteUrl, viewingImageUrl))) {
    
    			// tell the previous viewer that its request is canceled
    			if (currentProgressViewer != null) {
    				final IProgressViewer oldViewer = currentProgressViewer;
    				final String oldUrl = viewingImageUrl;
    				// The old viewer and url are copied to finals first, because the fields are
    				// overwritten right after and the cancel is delivered through
    				// ThreadUtil.runOnUiThread.
    				ThreadUtil.runOnUiThread(getContext(),
    						new Runnable() {
    							
    							@Override
    							public void run() {
    								oldViewer.executionCompleted(getContext(),
    										ProgressResultType.CANCEL,
    										new ImageViewTaskResult(ExtendedImageView.this,
    												oldUrl));
    							}
    						});
    			}
    
    			// A fresh token is created before the new url is stored, separating this request
    			// from the one it replaces.
    			newSession();
    
    			viewingImageUrl = imageRemoteUrl;
    			currentProgressViewer = progressViewer;
    
    			DrawableKind drawableKind = DrawableKind.DEFAULT;
    			if (imageRemoteUrl != null) {
    				ImageFeederBase imgFeeder = new ImageFeederBase() {
    
    					@Override
    					public void feed(final String url, final Bitmap bm) {
    
    						synchronized(lockShowingImage){
    
        						// Only the viewer of the still-current url is told the outcome,
        						// FAILED for a null bitmap and SUCCESS otherwise; then the session
        						// is renewed and the viewer cleared, so a later url change sends
        						// it no cancel.
        						if (progressViewer != null
        								&& url.equals(viewingImageUrl)) {
        							ThreadUtil.runOnUiThread(
        									getContext(), new Runnable() {
        										@Override
        										public void run() {
        											progressViewer
        													.executionCompleted(
        															getContext(),
        															bm == null ? ProgressResultType.FAILED
        																	: ProgressResultType.SUCCESS,
        															new ImageViewTaskResult(
        																	ExtendedImageView.this,
        																	url));
        										}
        									});
        							// mark the progress instance disabled.
        							newSession();
        							currentProgressViewer = null;
        						}
    						}
    						// Runs whether or not the url is still current; doLoadImage discards
    						// the bitmap if it is not.
    						loadImage(url, bm);
    					}
    				};
    				Bitmap bmp = ExtendedApplicationWithCenters.getInstance()
    						.getCenters()
    						.getStorageCenter()
    						.getImageCache()
    						.obtainBitmapByUrl(refreshDataService,
    								imageRemoteUrl, baseAllowedEdge, cacheType,
    								imgFeeder, forceReRetrive);
    
    				// A cache hit returns the bitmap directly, so success is reported through
    				// directPostComplete and the bitmap is loaded at once, without the waiting
    				// drawable.
    				if (imgFeeder.isDirectlyReturned()) {
    					// when we hit the cache
    					directPostComplete(
    							getContext(),
    							progressViewer,
    							ProgressResultType.SUCCESS,
    							new ImageViewTaskResult(ExtendedImageView.this,
    									imageRemoteUrl));
    					currentProgressViewer = null;
    					loadImage(imageRemoteUrl, bmp);
    					// Null skips setting a drawable below, so the cached bitmap is not replaced.
    					drawableKind = null;
    				} else {
    					// Without a cache hit, a polling runnable checks the feeder every 200 ms
    					// to announce when retrieval begins.
    					if (progressViewer != null) {
    						LoadingProgressRunnable mProgressRun = new LoadingProgressRunnable(
    								ExtendedImageView.this, imageRemoteUrl, imgFeeder, 200,
    								progressViewer, ExtendedApplicationWithCenters
    										.getInstance()
    										.getCenters()
    										.getGlobalOperationCenter()
    										.getLooperprovider().getHandler());
    
    						mProgressRun.start();
    					}
    					drawableKind = DrawableKind.WAITING;
    				}
    			}
    
    			if (drawableKind != null) {
    				setDrawable(drawableKind);
    			}
    		} else {
    			ExtendedApplicationWithCenters.getInstance().getCenters().getStorageCenter().getImageCache().registerHost(refreshDataService, imageRemoteUrl);
    		}
		}
	}

	/**
	 * Posts to the global operation handler, which then passes the callback to the UI thread; a
	 * null viewer posts nothing.
	 */
	private void directPostComplete(final Context context,
			final IProgressViewer progressViewer,
			final ProgressResultType resultType,
			final IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {
		if (progressViewer != null) {
			ExtendedApplicationWithCenters
					.getInstance()
					.getCenters()
					.getGlobalOperationCenter()
					.getLooperprovider()
					.getHandler()
					.post(new TokenRunnableBase<Void>(this) {

						@Override
						protected void doRun() {
							ThreadUtil.runOnUiThread(getContext(),
									new Runnable() {
										@Override
										public void run() {
											progressViewer.executionCompleted(
													context, resultType,
													resultExtraInfo);
										}
									});
						}
					});
		}
	}

	/**
	 * Routes through ThreadUtil.runOnUiThread so the view's drawable is replaced on the UI thread,
	 * whichever thread calls loadImage.
	 */
	private void loadImage(final String imageUrl, final Bitmap bm) {
		ThreadUtil.runOnUiThread(getContext(), new Runnable() {
			@Override
			public void run() {
				doLoadImage(imageUrl, bm);
			}
		});
	}

	private void doLoadImage(String imageUrl, Bitmap bm) {
	    synchronized(lockShowingImage){
    		// A null bitmap shows the default drawable and then notifies
    		// failedRetrieveImageCallback, if one is set; a non-null bitmap is wrapped in a
    		// BitmapDrawable using the context's resources.
    		if (TextUtils.equals(viewingImageUrl, imageUrl)) {
    		    boolean error = false;
    			DrawableKind ddrawableKind = null;
    			if (bm == null) {
    				ddrawableKind = DrawableKind.DEFAULT;
    				error = true;
    			} else {
    				mBitmapDrawable = new BitmapDrawable(getContext().getResources(), bm);
    				ddrawableKind = DrawableKind.BITMAP;
    			}
    			if (ddrawableKind != null) {
    				setDrawable(ddrawableKind);
    			}
    			
    			if(error && failedRetrieveImageCallback != null)
    			    failedRetrieveImageCallback.onFailedRetrieveImage(this, imageUrl);
    		}
	    }
	}

	/**
	 * setImageDrawable must follow setDrawableKind, because the kind switch decides which drawable
	 * mCurrentDrawable holds.
	 */
	private void setDrawable(DrawableKind drawableKind) {
		setDrawableKind(drawableKind);
		setImageDrawable(mCurrentDrawable);
	}

	/**
	 * Rebuilds a LayerDrawable from its layers, recursing into nested ones and copying each layer
	 * id by index; any other drawable is returned unchanged.
	 */
	private Drawable tileify(Drawable drawable) {
		Drawable result = drawable;
		if (result instanceof LayerDrawable) {
			LayerDrawable background = (LayerDrawable) result;
			final int n = background.getNumberOfLayers();
			Drawable[] outDrawables = new Drawable[n];
			for (int i = 0; i < n; i++) {
				Drawable original = background.getDrawable(i);
				outDrawables[i] = tileify(original);
			}
			result = new LayerDrawable(outDrawables);
			LayerDrawable newLayers = (LayerDrawable) result;
			for (int i = 0; i < n; i++) {
				newLayers.setId(i, background.getId(i));
			}
		}
		return result;
	}

	public enum DrawableKind {
		DEFAULT, WAITING, BITMAP
	}

	public void rotationImage() {
		Matrix matrix = new Matrix();
		matrix.setRotate(90, 120, 130);
	}

	/**
	 * Does nothing unless the view is visible. An Animatable waiting drawable is only flagged for
	 * onDraw to start; otherwise an endlessly repeating 0-to-1 alpha animation with the configured
	 * duration and repeat mode is created, and onDraw uses its alpha as a level rather than as
	 * transparency.
	 */
	void startAnimation() {
		int visibility = this.getVisibility();
		if (visibility == View.VISIBLE) {
			if (mWaitingDrawable instanceof Animatable) {
				mShouldStartAnimationDrawable = true;
				mWaitingDrawableAnimation = null;
			} else {
				if (mInterpolator == null) {
					mInterpolator = new LinearInterpolator();
				}

				mWaitingDrawableTransformation = new Transformation();
				mWaitingDrawableAnimation = new AlphaAnimation(0.0f, 1.0f);
				mWaitingDrawableAnimation
						.setRepeatMode(mWaitingDrawableBehavior);
				mWaitingDrawableAnimation.setRepeatCount(Animation.INFINITE);
				mWaitingDrawableAnimation.setDuration(mWaitingDrawableDuration);
				mWaitingDrawableAnimation.setInterpolator(mInterpolator);
				mWaitingDrawableAnimation
						.setStartTime(Animation.START_ON_FIRST_FRAME);
				postInvalidate();
			}
		}
	}

	/**
	 * Dropping the animation and transformation stops onDraw from changing the level and
	 * requesting frames.
	 */
	void stopAnimation() {
		mWaitingDrawableAnimation = null;
		mWaitingDrawableTransformation = null;
		if (mCurrentDrawable instanceof Animatable) {
			((Animatable) mCurrentDrawable).stop();
			mShouldStartAnimationDrawable = false;
		}
	}

	/**
	 * Only sets a flag; onDraw starts the source drawable on the next draw.
	 */
	public void startDrawAnimation() {
		int visibility = this.getVisibility();
		if (visibility == View.VISIBLE
				&& this.getDrawable() instanceof Animatable) {
			mShouldStartSrcAnimationDrawable = true;
		}
	}

	public void stopDrawAnimation() {
		if (this.getDrawable() instanceof Animatable) {
			((Animatable) this.getDrawable()).stop();
			mShouldStartSrcAnimationDrawable = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int oldWidth = getMeasuredWidth();
		int oldHeight = getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int newWidth = getMeasuredWidth();
		int newHeight = getMeasuredHeight();

		// Resets the image matrix when the measured size changes, so a matrix built for the old
		// size is not kept.
		if (oldWidth != newWidth || oldHeight != newHeight) {
			this.getImageMatrix().reset();
		}
	}

	public static interface IFailedRetrieveImageCallback {
		public void onFailedRetrieveImage(ExtendedImageView v, String url);

	}

	/**
	 * Extra info passed to progress viewers, pairing this view with the url the result concerns.
	 */
	public class ImageViewTaskResult implements
			IProgressViewer.IProgressResultExtraInfo {

		ExtendedImageView view;
		String url;

		public ImageViewTaskResult(ExtendedImageView view, String url) {
			this.url = url;
			this.view = view;
		}

		public ExtendedImageView getView() {
			return view;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * Polls the feeder on the given handler, or on a new Handler bound to the calling thread's
	 * looper when none is given.
	 */
	private class LoadingProgressRunnable extends
			TokenRunnableBase<Void> {

		private ImageFeederBase feeder;
		private int intervel;
		private IProgressViewer progressViewer;
		private String url;
		boolean isStarted = false;
		private Handler handler;

		public LoadingProgressRunnable(ITokenProvider tokenProvider,
				String url, ImageFeederBase feeder, int intervel,
				IProgressViewer progressViewer, Handler handler) {
			super(tokenProvider);
			ExceptionUtil
					.assertArgumentNotNull(progressViewer, "progress_viewer");
			this.feeder = feeder;
			this.intervel = intervel;
			this.progressViewer = progressViewer;
			this.url = url;
			this.handler = handler == null ? new Handler() : handler;
			
		}

		@Override
		protected void doRun() {
			// startingExecution is sent once, on the first run in which the feeder reports a
			// retrieved size.
			if ((feeder.getHasRetrievedSize() != null) && !(isStarted)) {
				LogStub.log(new LogEntry(300, this, "start..%s", url));
				ThreadUtil.runOnUiThread(getContext(), new Runnable() {
					@Override
					public void run() {
						progressViewer.startingExecution(getContext());
					}
				});
				isStarted = true;
			}
			// Reposts itself after each run, intervel ms apart; setImageRemoteUrl starts it with
			// 200.
			handler.postDelayed(this, intervel);
		}

		protected void start() {
			handler.post(this);
		}
	}
	
	@Override
	public synchronized Object getToken() {
		return token;
	}

	/**
	 * Replaces the object returned by getToken, so each request and each completed report gets a
	 * distinct token.
	 */
	private synchronized void newSession() {
		token = new Object();
	}
	
	private Object token;

}
