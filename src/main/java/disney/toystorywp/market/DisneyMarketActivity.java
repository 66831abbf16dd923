/*
 * Market screen for choosing and unlocking wallpaper characters. onCreate sets up billing, the
 * WallpaperStore and the character arrays, then loadMarketItems sorts characters and bundles into
 * three sections: unlocked characters, bundles that can be bought, and bundles that only points
 * can unlock. setFrame writes the point balance under the activity's lock and posts a
 * PointsUpdater; purchase and restore results post a MarketRefresher that rebuilds the whole list.
 * The open bundle dialog is kept in bundleDialog so it can be saved and shown again after the
 * activity is recreated.
 */
package disney.toystorywp.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import disney.toystorywp.ValueSink;
import disney.toystorywp.WallpaperStore;
import disney.toystorywp_goo.R;

import valrarix._engine30.AppResources;
import valrarix._engine30.ItemClickRouter;
import valrarix._engine30.SectionedAdapter;
import valrarix._engine30.Utility;
import valrarix.billing.BillingActivity;
import valrarix.billing.Market;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisneyMarketActivity extends BillingActivity
		implements ValueSink, DialogInterface.OnDismissListener {

	protected WallpaperStore manager;
	protected TextView pointsView;
	protected SectionedAdapter sectionAdapter;
	protected Dialog errorDialog;
	protected Dialog progressDialog;
	protected BundleUnlockDialog bundleDialog;
	protected LayoutInflater inflater;
	protected ListView listView;
	/**
	 * Parallel to characterNames: index i of each list describes the same character.
	 */
	protected List characterValues;
	protected List characterNames;
	
	/**
	 * Point balance, written by setFrame and read by BundleListAdapter and UnlockButtonListener;
	 * each of these accesses synchronizes on the activity.
	 */
	protected int points;

	public DisneyMarketActivity() {
		errorDialog = null;
		progressDialog = null;
		bundleDialog = null;
		inflater = null;
		listView = null;

		characterValues = null;
		characterNames = null;
		points = 0;
	}

	@Override
	protected Context getAppContext() {
		return AppResources.getContext();
	}

	@Override
	protected Class getBillingServiceClass() {
		return DisneyMarketService.class;
	}

	@Override
	public void refreshBilling(boolean force) {
		super.refreshBilling(force);
	}

	@Override
	public void onPurchaseResult(String id, boolean verified) {
		refreshMarket();
	}

	@Override
	public void onRestoreResult(boolean success) {
		Log.v("DisToyStory", "Restore Transactions Response: " + success);
		if (!success) {
			AlertDialog.Builder buff = new AlertDialog.Builder(this);
			buff.setTitle(R.string.restoring_failed_title);
			buff.setMessage(R.string.restoring_failed_message);
			buff.setPositiveButton(android.R.string.ok, null);
			errorDialog = buff.create();
			errorDialog.setOnDismissListener(this);
			errorDialog.show();
		}

		// The progress dialog that showRestoreProgress opened is closed whether or not the restore
		// succeeded.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		refreshMarket();
	}

	@Override
	public void showRestoreProgress() {
		progressDialog = ProgressDialog.show(this, "", this.getString(R.string.restoring_transactions_title), true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Market.setSimulatedPurchases(false);
		Market.setMode(Market.MODE_DEFAULT);
		// AppResources is set up before anything reads resources, because the store, the arrays
		// and loadMarketItems all look values up through it.
		AppResources.initialize(this);
		manager = new WallpaperStore(this);

		super.onCreate(savedInstanceState);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		characterValues = Arrays.asList(AppResources.getResources().getStringArray(R.array.array_charactervalues));
		characterNames = Arrays.asList(AppResources.getResources().getStringArray(R.array.array_characters));

		// loadMarketItems indexes characterValues and characterNames and queries manager, so it
		// must run after they are set; the adapter it builds is attached to the list below.
		loadMarketItems();

		setContentView(R.layout.disney_market);

		listView = (ListView) findViewById(R.id.market_list_view);
		if (listView != null) {
			listView.setAdapter(sectionAdapter);
			listView.setOnItemClickListener(new ItemClickRouter(sectionAdapter));
		}

		pointsView = (TextView) findViewById(R.id.market_available_points);
		manager.addPointsListener(this);

		// If a dialog was open when state was saved, it is rebuilt with the restore constructor,
		// given its saved item, and shown again with this activity as its dismiss listener.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("dialog_active", false)) {
				bundleDialog = new BundleUnlockDialog(this, this);

				Bundle temp = savedInstanceState.getBundle("dialog_state");
				if (temp != null) {
					bundleDialog.onRestoreInstanceState(temp);
				}

				bundleDialog.setOnDismissListener(this);
				bundleDialog.show();
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();

		// Open dialogs are closed so none stays attached to the destroyed activity's window.
		if (bundleDialog != null) {
			bundleDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
	}

	/**
	 * Clears the field of whichever dialog closed, so onSaveInstanceState stops recording it and
	 * onDestroy skips it.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (dialog != null) {
			if (dialog.equals(bundleDialog)) {
				bundleDialog = null;
			} else if (dialog.equals(errorDialog)) {
				errorDialog = null;
			}
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		Bundle temp;
		super.onSaveInstanceState(outState);

		// The flag is written only while a dialog is open; when it is absent, onCreate skips
		// restoring a dialog.
		if (bundleDialog != null) {
			outState.putBoolean("dialog_active", true);
			temp = bundleDialog.onSaveInstanceState();
			outState.putBundle("dialog_state", temp);
		}
	}
	
	/**
	 * Stores the new total under the lock that the readers use, then posts the text and list
	 * update through runOnUiThread with the value captured here.
	 */
	@Override
	public void setFrame(int frame) {
		synchronized (this) {
			points = frame;
		}

		runOnUiThread(new PointsUpdater(this, frame));
	}

	/**
	 * The other ValueSink setters have no effect on this screen.
	 */
	@Override
	public void setAnimName(String name) {
	}

	@Override
	public void setFlipped(boolean enabled) {
	}

	@Override
	public void setIndex(int index) {
	}

	@Override
	public void setLooping(boolean enabled) {
	}

	@Override
	public void setItems(List items) {
	}

	@Override
	public void setEntries(List entries) {
	}

	@Override
	public void setVisible(boolean enabled) {
	}

	/**
	 * Posting a MarketRefresher makes the rebuild and adapter swap run on the UI thread.
	 */
	protected void refreshMarket() {
		runOnUiThread(new MarketRefresher(this));
	}

	/**
	 * A bundle counts as unlocked if it was bought, or if every character in it is already owned,
	 * either unlocked in the store or part of another bought bundle. Unlocked bundles are left
	 * out; each of the others goes to the purchase list or the points-only list according to its
	 * bundle_purchaseable_ resource. A character is listed if the store has it unlocked or a
	 * bought bundle contains it, and it starts selected when it is among the store's active
	 * characters.
	 */
	protected void loadMarketItems() {
		List activeChars = manager.getActiveChars();
		List<String> unlocked = manager.getUnlocked();
		List<String> purchased = Market.getPurchases();
		ArrayList characters = new ArrayList();
		ArrayList purchaseable = new ArrayList();
		ArrayList locked = new ArrayList();
		List<String> unlockedBundles = new ArrayList<String>();
		String[] bundles = AppResources.getResources().getStringArray(R.array.array_characterbundles);
		Map<String,String[]> characterBundles = new HashMap<String,String[]>();
		List<String> purchasedBundles = new ArrayList<String>();
		
		// First pass: maps each bundle id to its character array and marks the bundle bought when
		// its market id appears among the purchases; unlockedBundles and purchasedBundles receive
		// the same entries.
		for (int i = 0; i < bundles.length; ++i)
		{
			characterBundles.put(bundles[i], AppResources.getStringArrayByName("array_characterbundle_" + bundles[i]));
			
			boolean isPurchased = false;
			for (String curPurchase : purchased)
			{
				if (Utility.stringsEqual(AppResources.getStringByName("bundle_market_id_" + bundles[i]), curPurchase))
				{
					isPurchased = true;
					break;
				}
			}
			
			if (isPurchased)
			{
				unlockedBundles.add(bundles[i]);
				purchasedBundles.add(bundles[i]);
			}
		}
		
		// Second pass. For example, bundle A holds x and y; if x is unlocked in the store and y
		// belongs to bought bundle B, charsUnlocked reaches 2, which equals the length, so A is
		// treated as unlocked and is not offered.
		for (int i = 0; i < bundles.length; ++i)
		{
			boolean isUnlocked = false;
			
			for (String curPurchase : purchasedBundles)
			{
				if (Utility.stringsEqual(bundles[i], curPurchase))
				{
					isUnlocked = true;
					break;
				}
			}
			
			if (!isUnlocked)
			{
				String[] currentBundle = characterBundles.get(bundles[i]);
				int charsUnlocked = 0;
				
				for (int j = 0; j < currentBundle.length; ++j)
				{
					boolean isCharUnlocked = false;
					
					for (String curChar : unlocked)
					{
						if (Utility.stringsEqual(currentBundle[j], curChar))
						{
							isCharUnlocked = true;
							break;
						}
					}
					
					if (!isCharUnlocked)
					{
						// Check to make sure we don't already have this character through purchases
						for (String curPurchased : purchasedBundles)
						{
							if (Utility.stringsEqual(bundles[i], curPurchased))
							{
								continue;
							}
							
							String[] purchasedArray = characterBundles.get(curPurchased);
							for (int k = 0; k < purchasedArray.length; ++k)
							{
								if (Utility.stringsEqual(currentBundle[j], purchasedArray[k]))
								{
									isCharUnlocked = true;
									break;
								}
							}
							
							if (isCharUnlocked)
							{
								break;
							}
						}
					}
					
					if (isCharUnlocked)
					{
						++charsUnlocked;
					}
				}
				
				// An empty bundle gives 0 == 0 and so counts as unlocked.
				if (charsUnlocked == currentBundle.length)
				{
					isUnlocked = true;
				}
			}
			
			if (!isUnlocked)
			{
				if (AppResources.getBooleanByName("bundle_purchaseable_" + bundles[i]))
				{
					purchaseable.add(new BundleItem(this, bundles[i], AppResources.getIntegerByName("bundle_points_" + bundles[i]),
							AppResources.getBooleanByName("bundle_purchaseable_" + bundles[i])));
				}
				else 
				{
					locked.add(new BundleItem(this, bundles[i], AppResources.getIntegerByName("bundle_points_" + bundles[i]),
							AppResources.getBooleanByName("bundle_purchaseable_" + bundles[i])));
				}
			}
		}

		// Both lists are read at index i, so characterNames needs at least as many entries as
		// characterValues.
		for (int i = 0; i < characterValues.size(); ++i) {
			CharacterItem temp = new CharacterItem(this, (String) characterValues.get(i), (String) characterNames.get(i));

			boolean add = false;
			for (Object curUnlock : unlocked) {
				if (Utility.stringsEqual((String) curUnlock, temp.getId())) {
					add = true;
					break;
				}
			}
			
			// Only bought bundles are checked here. A bundle counted as unlocked in the second
			// pass adds no new characters, because all of its characters are already unlocked or
			// in a bought bundle.
			if (!add)
			{
				for (String curBundle : unlockedBundles)
				{
					String[] currentArray = characterBundles.get(curBundle);
					
					for (int j = 0; j < currentArray.length; ++j)
					{
						if (Utility.stringsEqual(currentArray[j], temp.getId()))
						{
							add = true;
							break;
						}
					}
					
					if (add)
					{
						break;
					}
				}
			}

			if (add) {
				for (Object curActive : activeChars) {
					if (Utility.stringsEqual((String) curActive, temp.getId())) {
						temp.setSelected(true);

						break;
					}
				}

				characters.add(temp);
			}
		}

		// A new adapter is built on each call; MarketRefresher attaches it to the list again.
		sectionAdapter = new SectionHeaderAdapter(this);

		// Sections are added in this order: unlocked characters, bundles that can be bought, then
		// points-only bundles, each with the click listener for its own rows.
		sectionAdapter.addSection(AppResources.getResources().getString(R.string.market_section_unlocked),
				new UnlockAdapter(this, this, R.layout.disney_market_unlocked, characters), new ItemToggleListener(this));
		sectionAdapter.addSection(AppResources.getResources().getString(R.string.market_section_locked_purchase),
				new BundleListAdapter(this, this, R.layout.disney_market_locked, purchaseable),
				new PurchaseClickListener(this));
		sectionAdapter.addSection(AppResources.getResources().getString(R.string.market_section_locked),
				new BundleListAdapter(this, this, R.layout.disney_market_locked, locked),
				new UnlockClickListener(this));
	}
}
