package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class JobseekersFragmentBinding implements ViewBinding {
  @NonNull public final Header header;

  public JobseekersFragmentBinding(@NonNull AppCompatButton button, @NonNull Header header) {
    this.header = header;
  }
}
