package app.cache;

import app.model.BackgroundStyle;

import java.util.ArrayList;

/**
 * Lookups in mw_photo_frame_db by frame name, implemented by PhotoFrameDaoImpl.
 */
public interface PhotoFrameDao {
    ArrayList<BackgroundStyle> findByNames(ArrayList<String> names);

    BackgroundStyle findByName(String name);
}
