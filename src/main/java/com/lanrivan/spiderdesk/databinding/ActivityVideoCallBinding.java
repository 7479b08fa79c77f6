// View binding of res/layout/activity_video_call.xml, in the form the view binder generates
// (without the androidx.viewbinding.ViewBinding interface, which is not in the build).
package com.lanrivan.spiderdesk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.lanrivan.spiderdesk.R;
import java.lang.NullPointerException;
import java.lang.String;
import org.webrtc.SurfaceViewRenderer;

public final class ActivityVideoCallBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnHangup;

  @NonNull
  public final SurfaceViewRenderer local;

  @NonNull
  public final SurfaceViewRenderer remote;

  private ActivityVideoCallBinding(@NonNull FrameLayout rootView, @NonNull Button btnCall,
      @NonNull Button btnHangup, @NonNull SurfaceViewRenderer local,
      @NonNull SurfaceViewRenderer remote) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnHangup = btnHangup;
    this.local = local;
    this.remote = remote;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCall;
      Button btnCall = rootView.findViewById(id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnHangup;
      Button btnHangup = rootView.findViewById(id);
      if (btnHangup == null) {
        break missingId;
      }

      id = R.id.local;
      SurfaceViewRenderer local = rootView.findViewById(id);
      if (local == null) {
        break missingId;
      }

      id = R.id.remote;
      SurfaceViewRenderer remote = rootView.findViewById(id);
      if (remote == null) {
        break missingId;
      }

      return new ActivityVideoCallBinding((FrameLayout) rootView, btnCall, btnHangup, local,
          remote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
