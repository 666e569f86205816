/*
 * A placeholder panel that shows a spinning loading image, an error message or a no-data message,
 * depending on the state passed to updateState. Loading is shown at once; the network error, data
 * error and no-data screens are posted through a Handler to appear 100 ms later. Each updateState
 * call bumps stateGeneration, so a delayed screen is skipped if another state was set before it
 * ran. Taps on the panel reach errorClickListener only in the three error states.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrobex.clean.lite.R;

public class HintView extends LinearLayout implements View.OnClickListener{
	
	public static enum State {
		/**
		 * HINDDEN hides the panel; every other state shows it.
		 */
		LOADING, NETWORK_ERROR, HINDDEN, DATA_ERROR, NO_DATA
	}
	public int loadingImageRes = R.drawable.loading;
	public int errorImageRes = R.drawable.icon_nodata;
	public TextView errorMessageView = null;
	public TextView errorTipsView = null;
	public ImageView errorImageView = null;
	public String errorMessage = "";
	/**
	 * For data errors, a null tips value hides the tips line, while an empty one falls back to the
	 * default tips string.
	 */
	public String errorTips = "";
	public TextView explanationView = null;

	public OnClickListener errorClickListener;
	public State state = State.LOADING;
	public Context context;
	public boolean hasExplanation = false;
	/**
	 * Incremented by every updateState call; delayed displays compare against it to detect that
	 * they are stale.
	 */
	private int stateGeneration = 0;
	
	public HintView(Context context) {
		super(context, null);
		this.context = context;
		initView();
	}
		
	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public final void initView() {
		LayoutInflater.from(context).inflate(R.layout.cm_hint_view, this, true);
		errorMessageView = (TextView) this.findViewById(R.id.errorMessageView);
		errorTipsView = (TextView) this.findViewById(R.id.error_tips);
		errorImageView = (ImageView) this.findViewById(R.id.errorImageView);
		explanationView = (TextView) this.findViewById(R.id.explanation);
		setBackgroundColor(Color.parseColor("#efeff0"));
		setOnClickListener(this);
		// The spinner starts on construction, which matches the initial LOADING state.
		startLoadingAnimation(loadingImageRes);
	}
	
	public final void startLoadingAnimation(int loadingAnimationRes) {
		// The image goes on the view's background, and the rotation pivots on the view's centre,
		// one turn per 2 s, repeating forever.
		getErrorImageView().setBackgroundResource(loadingAnimationRes);
		Animation operatingAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		operatingAnim.setDuration(2000);
		operatingAnim.setRepeatMode(Animation.RESTART);
		operatingAnim.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		getErrorImageView().startAnimation(operatingAnim);
	}

	private ImageView getErrorImageView() {
		return errorImageView;
	}

	private TextView getErrorTipsTextView() {
		return errorTipsView;
	}
	
	public TextView getErrorTextView() {
		return errorMessageView;
	}

	public void setErrorListener(OnClickListener errorClickListener) {
		this.errorClickListener = errorClickListener;
	}

	public void setExplanation(String explanation) {
		hasExplanation = !TextUtils.isEmpty(explanation);
		explanationView.setVisibility(hasExplanation ? View.VISIBLE : View.GONE);
		explanationView.setText(explanation);
	}
	
	public void setExplanationListener(OnClickListener errorClickListener) {
		explanationView.setOnClickListener(errorClickListener);
	}
	
	public void setErrorBgColor(int color) {
		setBackgroundColor(color);
	}	
	
	public void setErrorImageResourceId(int resid) {
		// Only stored here; it is applied the next time an error or no-data screen is shown.
		errorImageRes = resid;
	}
	
	public void setLoadingImage(int res){
		// Only stored; the next LOADING state uses it.
		loadingImageRes = res;
	}
	
	public void setErrorMsgColor(int color) {
		errorMessageView.setTextColor(color);
	}	
	
	public void setErrorMessag(int res) {
		errorMessageView.setText(res);
	}	
	
	public void setErrorTipsMsg(int res) {
		errorTipsView.setText(res);
	}
	
	public void setErrorMessag(String msg) {
		errorMessageView.setText(msg);
	}
	
	public void setErrorTipsMsg(String msg) {
		errorTipsView.setText(msg);
	}
	
	public final void showDataError() {
		// The spinner is stopped before the background switches to the error image, so the error
		// image does not keep rotating.
		clearErrorImageAnimation();
		setVisibility(View.VISIBLE);
		this.postInvalidate();
		// updateState hides the explanation on every state change, so it reappears only here, and
		// only when setExplanation was given non-empty text.
		if (hasExplanation) {
			explanationView.setVisibility(View.VISIBLE);
		}
		getErrorTipsTextView().setVisibility(View.VISIBLE);
		getErrorImageView().setBackgroundResource(errorImageRes);
		errorMessageView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(errorMessage)) {
			setErrorMessag(errorMessage);
		} else {
			setErrorMessag(R.string.pp_network_error);
		}
		
		// Three cases: a null tips value hides the tips line, an empty one shows the default tips
		// string, and any other value is shown as given.
		if (errorTips == null) {
			getErrorTipsTextView().setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(errorTips)) {
			setErrorTipsMsg(errorTips);
		} else {
			setErrorTipsMsg(R.string.pp_network_error_tips);
		}
	}
	
	public final void clearErrorImageAnimation() {
		getErrorImageView().clearAnimation();
	}
	
	public final void postShowDataError() {
		// new Handler() binds to the calling thread's Looper, so this must be called on a Looper
		// thread. The display runs 100 ms later unless a newer state is set in between.
		final int generation = stateGeneration;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (generation == stateGeneration) {
					showDataError();
				}
				
			}
		}, 100);
	}

	public final void showNetworkError() {
		clearErrorImageAnimation();
		setVisibility(View.VISIBLE);
		this.postInvalidate();
		getErrorTipsTextView().setVisibility(View.VISIBLE);
		getErrorImageView().setBackgroundResource(errorImageRes);
		errorMessageView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(errorMessage)) {
			setErrorMessag(errorMessage);
		} else {
			setErrorMessag(R.string.pp_network_error);
		}
		
		if (!TextUtils.isEmpty(errorTips)) {
			setErrorTipsMsg(errorTips);
		} else {
			setErrorTipsMsg(R.string.pp_network_error_tips);
		}
	}
	
	public final void postShowNetworkError() {
		final int generation = stateGeneration;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Same stale check as the data-error path: the screen is skipped if updateState
				// ran again within the 100 ms.
				if (generation == stateGeneration) {
					showNetworkError();
				}
			}
		}, 100);
	}

	public final void showNoData() {
		clearErrorImageAnimation();
		setVisibility(View.VISIBLE);
		this.postInvalidate();
		getErrorTipsTextView().setVisibility(View.VISIBLE);
		getErrorImageView().setBackgroundResource(errorImageRes);
		// Here the message goes into the tips view and the tips into the message view. When either
		// is empty, that view keeps whatever text it last had.
		if (!TextUtils.isEmpty(errorMessage)) {
			setErrorTipsMsg(errorMessage);
		}
		errorMessageView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(errorTips)) {
			setErrorMessag(errorTips);
		}
	}
	
	public final void postShowNoData() {
		final int generation = stateGeneration;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (generation == stateGeneration) {
					showNoData();
				}
			}
		}, 100);
	}
	
	public void setState(State state) {
		updateState(state, "", "");
	}
	
	public void updateState(State state, String errorMessage, String errorTips) {
		// The counter is bumped first, so any display still pending from an earlier state is
		// dropped.
		stateGeneration++;
		this.state = state;
		this.errorMessage = errorMessage;
		this.errorTips = errorTips;
		// The explanation is hidden on every change; only showDataError brings it back.
		explanationView.setVisibility(View.GONE);
		switch (state) {
		// Loading shows the spinner at once and hides the tips; the message defaults to the
		// loading string when none is given.
		case LOADING:
			setVisibility(View.VISIBLE);
			this.postInvalidate();
			startLoadingAnimation(loadingImageRes);
			getErrorTipsTextView().setVisibility(View.GONE);
			if (!TextUtils.isEmpty(errorMessage)) {
				setErrorMessag(errorMessage);
			} else {
				setErrorMessag(R.string.loading);
			}
			errorMessageView.setVisibility(View.VISIBLE);
			break;
		case NETWORK_ERROR:
			postShowNetworkError();
			break;
		case DATA_ERROR:
			postShowDataError();
			break;
		case NO_DATA:
			postShowNoData();
			break;
		case HINDDEN:
			setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Taps during LOADING or HINDDEN are ignored.
		switch (state) {
		case LOADING:
		case HINDDEN:
			break;
		case NETWORK_ERROR:
		case DATA_ERROR:
		case NO_DATA:
			if (errorClickListener != null) {
				errorClickListener.onClick(v);
			}
			break;

		default:
			break;
		}
		
	}

}
