/*
 * Binds a weather card in two steps. The header and requested city show at once and old readings
 * are cleared. WeatherService.load for the city then fills in the reply. The item view's tag names
 * the model that owns the holder, so replies for a view recycled since are ignored.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.weather.WeatherService;
import com.rnv.tgnews.R;

/** Design 25: the weather of the saved city (the server's default city when none is saved). */
public abstract class WeatherEpoxyModel extends EpoxyModelWithHolder<WeatherEpoxyModel.Holder> {
    /**
     * Used as the header only when no category is set.
     */
    String headerTitle = "Weather";
    String city;
    WeatherService weatherWork;
    Category category;

    @Override
    public void bind(Holder holder) {
        holder.header.setText(category != null ? category.Name : headerTitle);
        holder.city.setText(city);
        // Clears readings left by the previous binding, so stale weather is not shown while the
        // request runs.
        holder.temperature.setText("");
        holder.condition.setText("");
        // Tagged before the request, so any reply it produces can check ownership.
        holder.itemView.setTag(this);
        weatherWork.load(city, reply -> {
            if (holder.itemView.getTag() != this) return;
            org.json.JSONObject weather = reply.optJSONObject("data");
            // A reply without data shows the failure text in the condition field and keeps the
            // requested city.
            if (weather == null) {
                holder.condition.setText(R.string.nfm_load_failed);
                return;
            }
            // The city shown is replaced by the one the reply names.
            holder.city.setText(weather.optString("city"));
            holder.temperature.setText(weather.optString("temperature"));
            holder.condition.setText(weather.optString("condition"));
        }, error -> {
            if (holder.itemView.getTag() == this) holder.condition.setText(R.string.nfm_load_failed);
        });
    }

    static class Holder extends EpoxyHolder {
        /**
         * Kept so the callbacks can compare the view's tag with the binding model.
         */
        View itemView;
        TextView header;
        TextView city;
        TextView temperature;
        TextView condition;

        @Override
        protected void bindView(View itemView) {
            this.itemView = itemView;
            header = itemView.findViewById(R.id.weather_header);
            city = itemView.findViewById(R.id.weather_city);
            temperature = itemView.findViewById(R.id.weather_temperature);
            condition = itemView.findViewById(R.id.weather_condition);
        }
    }
}
