/*
 * Creates and reads a SQLite database whose tables and starting rows are all written by the
 * statements in SCHEMA on first open. Each getter runs one SELECT through query and walks the
 * cursor in id order. It turns each row into a model object and closes the cursor before
 * returning. Sticker rows are grouped into packs by their CID. Promoted apps are split into
 * today's and the rest by comparing their Date text with today's date.
 */
package com.velmerex.reflectioneffects.SnuSnu;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmerex.reflectioneffects.Benchod.AppData;
import com.velmerex.reflectioneffects.Benchod.BackgroundImage;
import com.velmerex.reflectioneffects.Benchod.PhotoFrame;
import com.velmerex.reflectioneffects.Benchod.Sticker;
import com.velmerex.reflectioneffects.Benchod.WaterTheme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's database: the photo frames, water themes, background images and stickers on the
 * content server, and the promoted apps. Its schema and rows ship with the app.
 */
public class Anuj extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ReflectionEffects.db";
    /**
     * onCreate runs these in order, tables first and then their rows. The Apps table gets no rows
     * here, so both app getters return empty lists until something inserts them.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE PhotoFrames (id INTEGER PRIMARY KEY, DirName TEXT, ZipName TEXT, SmallPreview TEXT)",
            "CREATE TABLE Themes (id INTEGER PRIMARY KEY, DirName TEXT, ZipName TEXT, SmallPreview TEXT)",
            "CREATE TABLE Backgrounds (id INTEGER PRIMARY KEY, CategoryName TEXT, ImageName TEXT)",
            "CREATE TABLE Stickers (id INTEGER PRIMARY KEY, CID TEXT, Sticker TEXT, Images TEXT)",
            "CREATE TABLE Apps (id INTEGER PRIMARY KEY, AppName TEXT, PackageName TEXT, AppIcon TEXT, Date TEXT)",
            "INSERT INTO PhotoFrames (DirName, ZipName, SmallPreview) VALUES ('Frame1', 'Frame1.zip', 'preview.jpg'), ('Frame2', 'Frame2.zip', 'preview.jpg'), ('Frame3', 'Frame3.zip', 'preview.jpg')",
            "INSERT INTO Themes (DirName, ZipName, SmallPreview) VALUES ('Water1', 'Water1.zip', 'preview.jpg'), ('Water2', 'Water2.zip', 'preview.jpg'), ('Water3', 'Water3.zip', 'preview.jpg')",
            "INSERT INTO Backgrounds (CategoryName, ImageName) VALUES ('Backgrounds', 'bg1.jpg'), ('Backgrounds', 'bg2.jpg'), ('Backgrounds', 'bg3.jpg')",
            "INSERT INTO Stickers (CID, Sticker, Images) VALUES ('1', 'Hearts', '1.png'), ('1', 'Hearts', '2.png'), ('2', 'Stars', '1.png'), ('2', 'Stars', '2.png')",
    };

    public Anuj(Context context) {
        // This is version 1. Opening a database file that already exists at this version runs no
        // statements, so edits to SCHEMA reach only new installs.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Creates the database with its shipped rows, if it does not exist yet. */
    public void createDatabase() {
        // Opening for writing runs onCreate when the file is new. The handle is not kept, since
        // the helper caches the open database itself.
        getWritableDatabase();
    }

    private Cursor query(String sql, String... args) {
        // Each query reuses the helper's open database, and the caller must close the returned
        // cursor.
        return getReadableDatabase().rawQuery(sql, args);
    }

    public ArrayList<PhotoFrame> getAllPhotoFrameData() {
        ArrayList<PhotoFrame> list = new ArrayList<>();
        Cursor c = query("SELECT DirName, ZipName, SmallPreview FROM PhotoFrames ORDER BY id");
        while (c.moveToNext()) {
            list.add(new PhotoFrame(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    public ArrayList<WaterTheme> getAllThemeData() {
        ArrayList<WaterTheme> list = new ArrayList<>();
        Cursor c = query("SELECT DirName, ZipName, SmallPreview FROM Themes ORDER BY id");
        while (c.moveToNext()) {
            list.add(new WaterTheme(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    public ArrayList<BackgroundImage> getAllBackgroundData() {
        ArrayList<BackgroundImage> list = new ArrayList<>();
        Cursor c = query("SELECT CategoryName, ImageName FROM Backgrounds ORDER BY id");
        while (c.moveToNext()) {
            list.add(new BackgroundImage(c.getString(0), c.getString(1)));
        }
        c.close();
        return list;
    }

    public ArrayList<Sticker> getAllStickerData() {
        return getStickers("SELECT CID, Sticker, Images FROM Stickers ORDER BY id");
    }

    /** One sticker of each pack, for the pack's id and name. */
    public ArrayList<Sticker> getStickerCategoryData() {
        // On the shipped rows, CID 1 gives (1, Hearts, 1.png) and CID 2 gives (2, Stars, 1.png).
        // MIN(id) keeps the packs in the order they were first inserted.
        return getStickers("SELECT CID, Sticker, MIN(Images) FROM Stickers GROUP BY CID ORDER BY MIN(id)");
    }

    public ArrayList<Sticker> getStickerByCategory(String CID) {
        // The id is bound as a parameter. With CID "2" this returns the two Stars rows in id
        // order, and an unknown id returns an empty list.
        return getStickers("SELECT CID, Sticker, Images FROM Stickers WHERE CID = ? ORDER BY id", CID);
    }

    private ArrayList<Sticker> getStickers(String sql, String... args) {
        ArrayList<Sticker> list = new ArrayList<>();
        Cursor c = query(sql, args);
        while (c.moveToNext()) {
            list.add(new Sticker(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    /** The apps promoted today. */
    public ArrayList<AppData> getTodayAppData() {
        return getApps("SELECT AppName, PackageName, AppIcon FROM Apps WHERE Date = ? ORDER BY id", today());
    }

    /** The other promoted apps. */
    public ArrayList<AppData> getAppdata() {
        // For a row with no date, Date != ? is NULL rather than true, so IS NULL is needed to list
        // undated apps. Together with getTodayAppData, each row lands in exactly one of the two
        // lists.
        return getApps("SELECT AppName, PackageName, AppIcon FROM Apps WHERE Date IS NULL OR Date != ? ORDER BY id", today());
    }

    private ArrayList<AppData> getApps(String sql, String... args) {
        ArrayList<AppData> list = new ArrayList<>();
        Cursor c = query(sql, args);
        while (c.moveToNext()) {
            list.add(new AppData(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the device locale, so the text can equal dates
        // stored in the same yyyy-MM-dd form. The device clock and default time zone decide which
        // day it is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
