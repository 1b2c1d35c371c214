/*
 * Shows a list of AnimeData in a RecyclerView and picks one of four row layouts per item from its
 * animeDataType. getItemViewType maps each item to its enum ordinal. onCreateViewHolder inflates
 * the layout for that ordinal, and onBindViewHolder casts the holder back and fills it, so both
 * methods must keep the same type-to-holder pairing. The items live in one list that addAll, clear
 * and reverse change, and each of these notifies the RecyclerView. A row slides in the first time
 * a higher position is bound, and a click passes the row's current item to the listener given at
 * construction.
 */
package io.mivelia.topanime.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import io.mivelia.topanime.R;
import io.mivelia.topanime.data.AnimeData;

import java.util.ArrayList;
import java.util.Collections;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ItemClickListener listener;
    /**
     * Highest position that has played the entrance animation; -1 means none has yet.
     */
    private int lastAnimatedPosition = -1;
    ArrayList<AnimeData> items = new ArrayList<>();


    private void animateEntrance(View view, int position) {
        // Only positions past the highest seen so far animate. Binding 0, 1 and 2 animates each
        // one, but scrolling back to 1 gives 1 > 2, which is false, so rows seen before do not
        // animate again.
        if(position > lastAnimatedPosition) {
            Context context = view.getContext();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_to_up);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }

    }

    public void clear(){
        // The size is taken before clearing because it is 0 afterwards. With 5 items the removed
        // range is 0 to 4.
        int size = items.size();
        items.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void reverse(){
        Collections.reverse(items);
        // Reversing moves every item, so the whole list is refreshed instead of a range.
        notifyDataSetChanged();
    }

    public ListAdapter(ItemClickListener listener){
        this.listener = listener;
    }
    public void addAll(ArrayList<AnimeData> animes){
        int size = items.size();
        for(AnimeData anime : animes){
            items.add(anime);
        }
        // The whole list is refreshed, not just the appended range.
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of animeDataType, so the same ordinal checks in
        // onCreateViewHolder and onBindViewHolder decide the layout and the holder cast.
        return items.get(position).animeDataType.ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row holder for items whose type is not GENRES, EPISODE or FAVORITE. Its fields are filled by
     * ButterKnife.bind through the matching _ViewBinding class.
     */
    class AnimeDataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.imgPoster)
        ImageView imgPoster;
        public AnimeDataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class EpisodesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView tvName;
        public EpisodesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.imgPoster)
        ImageView imgPoster;
        @BindView(R.id.tvSource)
        TextView tvSource;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds a genres row without binding any views, which matches the empty GENRES branch in
     * onBindViewHolder.
     */
    class GenresViewHolder extends RecyclerView.ViewHolder {
        public GenresViewHolder(View itemView) { super(itemView); }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        AnimeData data = items.get(i);
        // Each cast below is valid only because onCreateViewHolder built the holder class for this
        // same view type.
        if(getItemViewType(i) == AnimeData.AnimeDataType.GENRES.ordinal()){
            // Genre items have nothing to bind
        }else if (getItemViewType(i) == AnimeData.AnimeDataType.EPISODE.ordinal()){
            EpisodesViewHolder holder = (EpisodesViewHolder) viewHolder;
            holder.tvName.setText(data.name);
            // Watched episodes are drawn in the accent color and others in white. Both branches
            // set a color, so a recycled holder never keeps the previous row's color.
            if(data.isWatched){
                holder.tvName.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.colorAccent));
            }else {
                holder.tvName.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.colorWhite));
            }
        }else if(getItemViewType(i) == AnimeData.AnimeDataType.FAVORITE.ordinal()){
            FavoriteViewHolder holder = (FavoriteViewHolder) viewHolder;
            holder.tvTitle.setText(data.name);
            // The source is shown through animeSource's toString.
            holder.tvSource.setText(data.animeSource.toString());

            // Glide loads the poster with the application context and shows the placeholder
            // drawable until the image arrives.
            Glide.with(viewHolder.itemView.getContext().getApplicationContext())
                    .load(data.img).
                    placeholder(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.placeholder))
                    .into(holder.imgPoster);

        }else {
            AnimeDataViewHolder holder = (AnimeDataViewHolder)viewHolder;
            holder.tvTitle.setText(data.name);
            Glide.with(viewHolder.itemView.getContext().getApplicationContext())
                    .load(data.img).
                    placeholder(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.placeholder))
                    .into(holder.imgPoster);

        }

        // Runs after the content is set, so the row animates in with its data already filled.
        animateEntrance(viewHolder.itemView, i);
        // The click is set on every bind. The position is read through getAdapterPosition() at click time rather
        // than from the bound i, which may be stale by then; a row already removed (NO_POSITION) opens nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(items.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same ordinal checks as onBindViewHolder. Any type other than GENRES, EPISODE
        // and FAVORITE falls through to the item_anime layout.
        if(viewType == AnimeData.AnimeDataType.GENRES.ordinal()) {
            View genres = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genres, parent, false);
            return new GenresViewHolder(genres);
        }
        else if(viewType == AnimeData.AnimeDataType.EPISODE.ordinal()){
            View episodes = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episodes, parent, false);
            return new EpisodesViewHolder(episodes);
        }
        else if(viewType == AnimeData.AnimeDataType.FAVORITE.ordinal()){
            View favorite = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
            return new FavoriteViewHolder(favorite);
        }
        else {
            View list = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anime, parent, false);
            return new AnimeDataViewHolder(list);
        }
    }


    /**
     * Called with the AnimeData at the row's position at the moment of the click.
     */
    public interface ItemClickListener {
        void onItemClick(AnimeData data);
    }
}
