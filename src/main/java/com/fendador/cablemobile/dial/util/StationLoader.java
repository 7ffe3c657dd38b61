/*
 * Keeps the selectable station list. loadStations reads stations.json from the app's files
 * directory, or from the bundled asset when no saved copy exists, and passes it to parseStations.
 * Parsing fills two index-aligned lists, one of station objects and one of their names, and stores
 * the privacy link title and URL in settings. saveStations writes a new document to the files
 * directory, which later loads prefer over the asset. Both getters return null until a parse has
 * run.
 */
package com.fendador.cablemobile.dial.util;

import android.content.Context;

import com.fendador.cablemobile.dial.activity.SelectCatvActivity;
import com.fendador.cablemobile.dial.calllog.StationInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StationLoader is CATV Station List Setting Class
 */
public class StationLoader {

	//Station List Object
	private ArrayList stations = null;
	/**
	 * Same order as stations, so index i in both lists refers to one station.
	 */
	private ArrayList stationNames = null;
	/**
	 * Supplies the files directory, the assets and the file output.
	 */
	private SelectCatvActivity activity = null;

	//Const value
	private final int firstLinkIndex = 0;
	private final int secondLinkIndex = 1;
	

	public ArrayList getStations() {
		return stations;
	}
    
	public ArrayList getStationNames() {
		return stationNames;
	}

	//Constructor
	public StationLoader(SelectCatvActivity activity) {
		// Nothing is read until loadStations or parseStations is called.
		this.activity = activity;
	}

    //Station List Parse Method
	public void parseStations(JSONObject values) {

		// Each parse creates fresh lists that replace any earlier ones.
		stations= new ArrayList();
		stationNames= new ArrayList();
		try {
		        // Read before the stations, so a document without a privacy object fills no
		        // stations.
		        SettingsStore.putString("privacy_title",values.getJSONObject("privacy").getString("title"));
		        SettingsStore.putString("privacy_url",values.getJSONObject("privacy").getString("url"));

		    	JSONArray stationsArray = values.getJSONArray("stations");
		        for( int i=0; i< stationsArray.length() ; i++ ) {
		        	StationInfo stationInfo = new StationInfo();
		        	JSONObject station = stationsArray.getJSONObject(i);
		        	stationInfo.setId(station.getString("id"));
		        	stationInfo.setName(station.getString("name"));
		        	stationInfo.setPrefix(station.getString("prefix"));
		            // Same object as station, read again from values.
		            JSONArray urlArray = values.getJSONArray("stations").getJSONObject(i).getJSONArray("url");
		            // Only the first two links are stored; any further entries are read and
		            // ignored.
		            for( int j=0; j<urlArray.length(); j++ ) {
		            	JSONObject link = urlArray.getJSONObject(j);
		                switch(j) {
		                    case firstLinkIndex :
		                    	stationInfo.setFirstTitle(link.getString("title"));
		                    	stationInfo.setFirstUrl(link.getString("url"));
		                    	break;
		                    case secondLinkIndex :
		                    	stationInfo.setSecondTitle(link.getString("title"));
		                    	stationInfo.setSecondUrl(link.getString("url"));
		                    	break;
		                    default:
		                    	
		                }
		            }
		            stations.add(stationInfo);
		            stationNames.add(station.getString("name"));
		        }

	      }catch(JSONException e){
	            // A JSONException ends the loop, and stations parsed before it stay in both lists.
	            e.printStackTrace();
	      }
	}

	//Load Station File
	public void loadStations() {
		String fileName = activity.getFilesDir()+"/stations.json";
		File file = new File(fileName);
	    InputStream in = null;
	    String json = null;
	    try{
	    	// A saved copy takes precedence over the bundled asset.
	    	if ( file.exists() ) {
	    		in = new FileInputStream(file);
	    	} else{
	    		in = activity.getResources().getAssets().open("json_data/stations.json");
	    	}
	        // Decoded with the platform default charset, the same one saveStations uses through
	        // getBytes.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	        // バッファ
	        StringBuilder  builder = new StringBuilder();
	        String line;
	        // 1行ずつ読み込む
	        while((line = reader.readLine()) != null){
	            // Line breaks are dropped; JSON does not need them between tokens.
	            builder.append(line);
	        }

	        // 読み込み完了
	        reader.close();

	        // String型に戻す
	        json = builder.toString();

	        if( json != null ) {
	        	JSONObject object = new JSONObject(json);
	        	parseStations(object);
	        }
	    } catch(IOException e) {
	    	// 読み込みに失敗した場合スタックトレースを表示して終了する
	    	e.printStackTrace();
	    } catch(JSONException e) {
	    	e.printStackTrace();
	    } finally {
	    	// Closes the stream also when reading failed partway.
	    	if ( in != null ) {
	    		try {
	    			in.close();
	    		} catch(IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}

	//save Station
	public void saveStations(JSONObject json) {

		FileOutputStream outStream = null;
		try {
			outStream = activity.openFileOutput("stations.json", Context.MODE_PRIVATE);
			// MODE_PRIVATE replaces any earlier file in full.
			outStream.write(json.toString().getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file would be read instead of the bundled list.
			activity.deleteFile("stations.json");
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
