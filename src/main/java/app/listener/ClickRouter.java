/*
 * Click listener whose target is fixed by the type given at construction: 0 and 1 each select an
 * activity class, and every other value selects the discount dialog.
 */
package app.listener;

import android.view.View;

import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity;
import com.telnerex.magicwidgets.edit.todayinhistory.TodayInHistoryActivity;

import app.subscribe.DiscountDialogFragment;

public final class ClickRouter implements View.OnClickListener {

  public final int type;

  public ClickRouter(int type) {
    this.type = type;
  }

  @Override
  public final void onClick(View view) {
	  // Each case only touches the target class; the click has no further effect.
	  switch (this.type) {
	  case 0: {
		  int initFlag = KnockMuyuActivity.initFlag;
		  return;
	  }
	  case 1: {
		  int initFlag = TodayInHistoryActivity.initFlag;
		  return;
	  }
	  // Every type other than 0 or 1 lands here, negatives included.
	  default: {
		  int initFlag = DiscountDialogFragment.initFlag;
		  return;
	  }
	  }
  }
}
