/*
 * Walks the portal's circuit list and fills the image disk cache. preloadPortalImages runs an
 * empty-text search with this singleton as the receiver. setSearchResult then starts one
 * Shutterbug download for each circuit whose image is not yet cached on disk.
 */
package com.oblavan.base.network;

import android.graphics.Bitmap;

import com.applidium.shutterbug.downloader.ShutterbugDownloader;
import com.applidium.shutterbug.utils.DownloadRequest;
import com.applidium.shutterbug.utils.ShutterbugManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;

import java.io.InputStream;
import java.util.ArrayList;

/*
 * singleton, en mode brute force, effectue une récupération de la liste (une sorte de recherche avec texte vide...)
 * de circuits dispo sur le portail, et en profite pour précharger les pics associées
 * en cache disque
 */

public class PreloadManager implements CircuitSearchable {
	
	private static final PreloadManager INSTANCE = new PreloadManager();
	
	SearchDownloader searchDownloader;
	
	private PreloadManager() {
		
	}
	
	public static PreloadManager getInstance() {
		return INSTANCE;
	}
	
	public void preloadPortalImages() {
		// The downloader is created on first use and reused by later preloads.
		if (searchDownloader == null) {
			searchDownloader = new SearchDownloader();
		}
		searchDownloader.searchOnThread("",true, this);
	}
	
	@Override
	public void setSearchResult(ArrayList<CircuitShort> arrayList) {
		
		if (arrayList != null) {
			for (CircuitShort circuitShort : arrayList) {
				String s = "";
				// The portal banner wins over the icon; a circuit with neither keeps s empty and
				// is skipped.
				if (circuitShort.portalCellBanner.length() > 0) {
					s = CircuitDownloader.serverBaseUrlString + circuitShort.portalCellBanner;
				}
				else if (circuitShort.icon.length() > 0) {
					s = CircuitDownloader.serverBaseUrlString + circuitShort.icon;
				}
				// URLs already cached on disk are not fetched again, so repeated preloads only
				// download images not yet cached.
				if (s.length() > 0 && !ShutterbugManager.getSharedImageManager(Settings.getInstance().applicationContext).isImageDiskCached(s)) {
					ShutterbugDownloader downloader = new ShutterbugDownloader(s, new ShutterbugDownloader.ShutterbugDownloaderListener() {
						
						@Override
						public void onImageDownloadSuccess(ShutterbugDownloader downloader, InputStream inputStream, DownloadRequest request) {
							// Hands the downloaded stream to the shared image manager; the preload
							// itself never uses the resulting bitmap, so the listeners below stay
							// empty.
							ShutterbugManager.getSharedImageManager(Settings.getInstance().applicationContext).handleInputStream(downloader, inputStream, request);
						}
						
						// Failures are ignored; a missed image is tried again on the next preload
						// because it is still absent from the disk cache.
						@Override
						public void onImageDownloadFailure(ShutterbugDownloader downloader, DownloadRequest request) {
							
						}
					}, new DownloadRequest(s, new ShutterbugManager.ShutterbugManagerListener() {
						@Override
						public void onImageSuccess(ShutterbugManager imageManager, Bitmap bitmap, String key) {
							
						}
						@Override
						public void onImageFailure(ShutterbugManager imageManager, String key) {
							
						}
					}, -1, -1));
					
					downloader.start();
				}
				
			}
		}
		
	}
}
