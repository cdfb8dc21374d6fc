/*
 * Pages through a list of TutorialPage entries in a ViewPager, one inflated view_tutorial layout
 * per page. Each page's title, hint and image are filled from the entry at that position. The root
 * RelativeLayout is added to the container and is also returned as the page key, so
 * isViewFromObject can compare by identity and destroyItem can remove it.
 */
package talnevia.nightowlsafe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.talnevia.nowlsafe.R;

import java.util.List;

import talnevia.nightowlsafe.models.TutorialPage;

public class TutorialPagerAdapter extends PagerAdapter {

  private final Context context;

  private List<TutorialPage> tutorials;

  public TutorialPagerAdapter(final Context context, final List<TutorialPage> tutorials) {
    this.context = context;
    this.tutorials = tutorials;
  }

  @Override
  public int getCount() {
    // A null list gives zero pages, so the pager shows nothing instead of indexing into null.
    return tutorials == null ? 0 : tutorials.size();
  }

  @Override
  public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
    return view == object;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
    final LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    assert inflater != null;

    final RelativeLayout itemView = (RelativeLayout) inflater
        .inflate(R.layout.view_tutorial, container, false);

    // The pager asks only for positions below getCount, which is zero when the list is null, so
    // tutorials is non-null and the index is in range here.
    final TutorialPage page = tutorials.get(position);

    final AppCompatTextView tutorialTitle = itemView.findViewById(R.id.tutorial_title);
    tutorialTitle.setText(page.getTitle());

    final AppCompatTextView tutorialHint = itemView.findViewById(R.id.tutorial_hint);
    tutorialHint.setText(page.getHint());

    final AppCompatImageView tutorialImage = itemView.findViewById(R.id.tutorial_image);
    // getImageResId must return a drawable resource id, because setImageResource resolves it
    // directly.
    tutorialImage.setImageResource(page.getImageResId());

    container.addView(itemView);
    return itemView;
  }

  @Override
  public void destroyItem(@NonNull final ViewGroup container, final int position,
      @NonNull final Object object) {
    // The cast matches the RelativeLayout root returned by instantiateItem.
    container.removeView((RelativeLayout) object);
  }
}
