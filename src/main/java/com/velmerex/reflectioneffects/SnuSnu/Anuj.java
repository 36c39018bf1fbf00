package com.velmerex.reflectioneffects.SnuSnu;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmerex.reflectioneffects.Benchod.BhosadPappu;
import com.velmerex.reflectioneffects.Benchod.Bhosmarina;
import com.velmerex.reflectioneffects.Benchod.Bosrichord;
import com.velmerex.reflectioneffects.Benchod.Chichi;
import com.velmerex.reflectioneffects.Benchod.Chodhru;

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
        getWritableDatabase();
    }

    private Cursor query(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    public ArrayList<Chichi> getAllPhotoFrameData() {
        ArrayList<Chichi> list = new ArrayList<>();
        Cursor c = query("SELECT DirName, ZipName, SmallPreview FROM PhotoFrames ORDER BY id");
        while (c.moveToNext()) {
            list.add(new Chichi(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    /** The water themes. */
    public ArrayList<Bosrichord> getAllData() {
        ArrayList<Bosrichord> list = new ArrayList<>();
        Cursor c = query("SELECT DirName, ZipName, SmallPreview FROM Themes ORDER BY id");
        while (c.moveToNext()) {
            list.add(new Bosrichord(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    public ArrayList<BhosadPappu> getAllBackgroundData() {
        ArrayList<BhosadPappu> list = new ArrayList<>();
        Cursor c = query("SELECT CategoryName, ImageName FROM Backgrounds ORDER BY id");
        while (c.moveToNext()) {
            list.add(new BhosadPappu(c.getString(0), c.getString(1)));
        }
        c.close();
        return list;
    }

    public ArrayList<Chodhru> getAllStickerData() {
        return getStickers("SELECT CID, Sticker, Images FROM Stickers ORDER BY id");
    }

    /** One sticker of each pack, for the pack's id and name. */
    public ArrayList<Chodhru> getStickerCategoryData() {
        return getStickers("SELECT CID, Sticker, MIN(Images) FROM Stickers GROUP BY CID ORDER BY MIN(id)");
    }

    public ArrayList<Chodhru> getStickerByCategory(String CID) {
        return getStickers("SELECT CID, Sticker, Images FROM Stickers WHERE CID = ? ORDER BY id", CID);
    }

    private ArrayList<Chodhru> getStickers(String sql, String... args) {
        ArrayList<Chodhru> list = new ArrayList<>();
        Cursor c = query(sql, args);
        while (c.moveToNext()) {
            list.add(new Chodhru(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    /** The apps promoted today. */
    public ArrayList<Bhosmarina> getTodayAppData() {
        return getApps("SELECT AppName, PackageName, AppIcon FROM Apps WHERE Date = ? ORDER BY id", today());
    }

    /** The other promoted apps. */
    public ArrayList<Bhosmarina> getAppdata() {
        return getApps("SELECT AppName, PackageName, AppIcon FROM Apps WHERE Date IS NULL OR Date != ? ORDER BY id", today());
    }

    private ArrayList<Bhosmarina> getApps(String sql, String... args) {
        ArrayList<Bhosmarina> list = new ArrayList<>();
        Cursor c = query(sql, args);
        while (c.moveToNext()) {
            list.add(new Bhosmarina(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
