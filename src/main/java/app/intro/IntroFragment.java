/*
 * Shows one page of an intro sequence, picking its image and text by a page index. newInstance
 * stores the index in the fragment arguments. onCreate reads it back and looks up the matching
 * entries in two parallel resource arrays. onCreateView inflates the layout and hands it to
 * bindViews, which loads the image with Glide and sets the text. onCreate must run before
 * onCreateView so that imageResId and content are filled when the views are bound.
 */
package app.intro;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravanex.luckydraw.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class IntroFragment extends Fragment {

    public ImageView imageView;
    public TextView textView;
    public int position;
    public int imageResId;
    public String content;

    /**
     * The index is stored under the "index" key, which onCreate reads back; arguments are used so
     * the value survives the fragment being recreated.
     */
    public static IntroFragment newInstance(int index) {
        IntroFragment introFragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        introFragment.setArguments(args);
        return introFragment;
    }

    public void bindViews(View view) {
        imageView = view.findViewById(R.id.imageViewIntro);
        textView = view.findViewById(R.id.textViewIntro);
        // Both disk and memory caching are turned off, so every binding decodes the image resource
        // again.
        Glide.with(this).load(imageResId).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
        textView.setText(content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, position keeps its default of 0 and the first page's entries are
        // used.
        if (getArguments() != null) {
            position = getArguments().getInt("index");
        }
        TypedArray intro = getResources().obtainTypedArray(R.array.intro_image);
        // getResourceId returns -1 when the entry at position is not a resource; recycle must
        // follow the read, not precede it.
        imageResId = intro.getResourceId(position, -1);
        intro.recycle();
        // An index at or past the length of intro_content throws ArrayIndexOutOfBoundsException
        // here.
        content = getResources().getStringArray(R.array.intro_content)[position];
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        bindViews(view);
        return view;
    }
}
