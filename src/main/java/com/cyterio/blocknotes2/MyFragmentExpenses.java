/*
 * Each of the three expense pages loads a server graph into a WebView and lists that page's
 * entries from an RSS feed. mCurrentPage picks the graph and stores the feed type in
 * MainActivity.typeExpenses: page 2 gives "1", page 3 gives "2", any other gives "0".
 * RetrieveRSSFeeds then fetches and SAX-parses the feed into itemlist off the main thread. It
 * sizes the id arrays and builds RSSListAdaptor, which is attached in onPostExecute. getView
 * splits each item title on '#' and records the entry id per row position in idExpenses. A long
 * press takes that id into idSelected and asks for confirmation. DeleteTask then sends the delete
 * request and finishes the hosting activity when the server does not answer "error".
 */
package com.cyterio.blocknotes2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tappx.TAPPXAdInterstitial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MyFragmentExpenses extends Fragment {

	private WebView webView;
	public ArrayList<RSSItem> itemlist = null;
	public RSSListAdaptor rssadaptor = null;
	/**
	 * Indexed by list position and filled in getView, so only rows already drawn hold values.
	 */
	String[] idMisurazione;
	String[] idExpenses;
	private DeleteTask mDeleteTask = null;
	/**
	 * idSelected, not this field, is what DeleteTask sends.
	 */
	public String toDelete="";
	public String idUserDet="";
	
	int mCurrentPage;
	/**
	 * Set by a long press and read by DeleteTask when it builds the delete URL.
	 */
	String idSelected = "";

	public ListView list = null; 
	
	private PublisherInterstitialAd adInterstitial = null;
	private final String TAPPX_KEY = "YOUR_TAPPX_KEY";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mCurrentPage = getArguments().getInt("current_page", 0);

	}
	
	/**
	 * Yes starts a new DeleteTask for the current idSelected; No closes the dialog without action.
	 */
	private void showDialog() throws Resources.NotFoundException {

	    new AlertDialog.Builder(getActivity())
	    	.setTitle(getResources().getString(R.string.confirmTitle))
	        .setMessage(getResources().getString(R.string.confirmMessaggio))
	        .setIcon(getResources().getDrawable(R.drawable.ic_launcher))
	        .setPositiveButton(getResources().getString(R.string.PostiveYesButton),
	        		new android.content.DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	mDeleteTask = new DeleteTask();
	    	        mDeleteTask.execute((Void) null);
	    	        
	            }
	        })
	        .setNegativeButton(getResources().getString(R.string.NegativeNoButton), 
	        		new android.content.DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            }
	        })
	        .show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

			itemlist = new ArrayList<RSSItem>();
			View v = inflater.inflate(R.layout.my_expenses, container, false);
			LinearLayout mlayout = (LinearLayout) v.findViewById(R.id.ExpAc);
			mlayout.setBackgroundColor(MainActivity.bodyPagesColor);
			
			webView = (WebView) v.findViewById(R.id.webView1);
	        // The graph pages are loaded with JavaScript enabled.
	        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
	        // Page 1 and any page number other than 2 or 3 fall to the last branch with type "0".
	        if(mCurrentPage==3){
	        	webView.loadUrl("http://www.sample-server.example/blockgraph3.php?m="+MainActivity.userMail+"&l="+MainActivity.langPref);
	        	MainActivity.typeExpenses = "2";
	        }else if(mCurrentPage==2){
	        	webView.loadUrl("http://www.sample-server.example/blockgraph2.php?m="+MainActivity.userMail+"&l="+MainActivity.langPref);
	        	MainActivity.typeExpenses = "1";
	        }else{
	        	webView.loadUrl("http://www.sample-server.example/blockgraph.php?m="+MainActivity.userMail+"&l="+MainActivity.langPref);
	        	MainActivity.typeExpenses = "0";
	        }
			
			list = (ListView) v.findViewById(R.id.list1);
			
			
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					
					// Reads the id stored for this position by getView; a row not yet drawn has no
					// stored id.
					idSelected = idExpenses[position];
					showDialog();
					
					// Returning false leaves the long press unconsumed.
					return false;
				}
			    });
			
			
			// Same ad rule as the note pages: no subscription and a connection.
			if(!MainActivity.mSubscribedToInfiniteGas && MainActivity.flagConnection){
				AdView adView = (AdView)v.findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				

				// The interstitial is set up only on the first page and shown as soon as it loads.
				if(mCurrentPage==1){
				    //add interstitial
				  adInterstitial = TAPPXAdInterstitial.Configure(getActivity(), TAPPX_KEY, new AdListener() 
				  {
				        public void onAdLoaded() 
				        {
				        	TAPPXAdInterstitial.Show(adInterstitial);
				        }
				  });
				}
			}
			
				// parse the RSS feed
				(new RetrieveRSSFeeds()).execute();
	        
			return v;
	}
	
	// CLASSE PER CHIAMATA ASINCRONO 
			private class RetrieveRSSFeeds extends AsyncTask<Void, Void, Void> {
				
				String idUser = "";
				/**
				 * Captured when the task is constructed, which happens after onCreateView has set
				 * typeExpenses for this page, so the feed matches the graph type.
				 */
				String type = MainActivity.typeExpenses;
			    private ProgressDialog progress = null;

				@Override
				protected Void doInBackground(Void... urls) {
					
					// Retrieve the RSS Feed and save it in the array list 'itemlist'
					retrieveRSSFeed("http://www.sample-server.example/feed_blocknotes.php?m="+MainActivity.userMail+"&t="+type+"&l="+MainActivity.langPref, itemlist);
					
					// Sized from the parsed list, so the arrays hold one slot per feed item; a
					// failed fetch leaves itemlist empty and the arrays of length 0.
					idMisurazione = new String[itemlist.size()];
					idExpenses = new String[itemlist.size()];
					// Instantiate the adaptor
					rssadaptor = new RSSListAdaptor(getActivity(), R.layout.item_new, itemlist);
					return null;
				}

				protected void onCancelled() {
					super.onCancelled();
				}

				protected void onPreExecute() {
					// Shown on the main thread before the background fetch and dismissed in
					// onPostExecute once the adapter is set.
					progress = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loading));
			        super.onPreExecute();
				}
				
				protected void onPostExecute(Void result) {
					// set the adaptor for the list view 'list'
					list.setAdapter(rssadaptor);
					progress.dismiss();
					rssadaptor.notifyDataSetChanged();
					super.onPostExecute(result);
				}

				@Override
				protected void onProgressUpdate(Void... values) {
					super.onProgressUpdate(values);
				}
			}
			
			private void retrieveRSSFeed(String urlToRssFeed, ArrayList<RSSItem> list){
				// Parses synchronously on the calling thread, adding items to the given list
				// through the RSSParser handler. Any error is printed and swallowed, so the caller
				// always continues with the list as it stands.
				try{
					// setup the url
				   URL url = new URL(urlToRssFeed);
				   
				   // create the factory
				   SAXParserFactory factory = SAXParserFactory.newInstance();
				   // create a parser
				   SAXParser parser = factory.newSAXParser();
				   
				   // create the reader (scanner)
				   XMLReader xmlreader = parser.getXMLReader();
				   // do not resolve external entities
				   try {
					   // Turning off external entity resolution keeps the parser from fetching
					   // content referenced by the feed; parsers that reject these features are
					   // still used.
					   xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					   xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				   } catch (Exception featureException) {
					   // the parser may not support these features
				   }
				   // instantiate our handler
				   RSSParser theRssHandler = new RSSParser(list);
				   // assign our handler
				   xmlreader.setContentHandler(theRssHandler);
				   // get our data via the url class
				   try (InputStream in = url.openStream()) {
					   // The try-with-resources closes the stream after the parse, including when
					   // it fails.
					   InputSource is = new InputSource(in);
					   // perform the synchronous parse
					   xmlreader.parse(is);
				   }
				}
				catch (Exception ee){
					// if we have a problem, simply print the error
				   ee.printStackTrace();
				}    
			}
   
   /**
    * Returns null on any failure instead of throwing, so callers must check for null; the returned
    * stream is not closed here.
    */
   static public InputStream getInputStreamFromUrl(String url) 
   {
	   InputStream content = null;
	   try 
	   {
		   HttpClient httpclient = new DefaultHttpClient();
		   HttpResponse response = httpclient.execute(new HttpGet(url));
		   content = response.getEntity().getContent();
	   } 
	   catch (Exception e) 
	   {
		   e.printStackTrace();
	   }
	   return content;
   }
   
   public class DeleteTask extends AsyncTask<Void, Void, Boolean> {
	   private ProgressDialog progress = null;
	   @Override
	   protected Boolean doInBackground(Void... params) 
	   {
		    String serverResponse;
	    	InputStream fstream;
	    	
	    	// A null stream means the request itself failed, which counts as a failed delete.
	    	fstream = getInputStreamFromUrl("http://www.sample-server.example/del.php?id="+idSelected+"&m="+MainActivity.userMail);
	    	if (fstream == null) {
	    		return false;
	    	}

			StringBuilder total = new StringBuilder();
			String line;
			// Lines are joined without separators, so a multi-line body is compared as one string.
			try (BufferedReader r = new BufferedReader(new InputStreamReader(fstream))) {
				while ((line = r.readLine()) != null) {
				    total.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			serverResponse = total.toString();
			
			// Only a body of exactly "error" counts as failure; any other reply, empty included,
			// is treated as success.
			if(serverResponse.equals("error")){
				return false;
			} else {
				return true;
			}
	      
	   }
	   

	   protected void onPreExecute() {
			progress = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.app_name));
	        super.onPreExecute();
	   }
	   
	   protected void onPostExecute(final Boolean success) {
	        // Cleared so a later confirmation can start a fresh task.
	        mDeleteTask = null;
	        
	        if (success) {
	            // A successful delete closes the hosting activity; the progress dialog is
	            // dismissed afterward in both cases.
	            getActivity().finish();
	        }
	        
	        progress.dismiss();
	    }

	    @Override
	    protected void onCancelled() {
	        mDeleteTask = null;
	    }
	}
   
   // rss adaptor class
private class RSSListAdaptor extends ArrayAdapter<RSSItem>{

  private List<RSSItem> objects = null;

  public RSSListAdaptor(Context context, int textviewid, List<RSSItem> objects) {
    super(context, textviewid, objects);

    this.objects = objects;
  }

  @Override
  public int getCount() {
    // A null list reports zero rows instead of failing.
    return ((null != objects) ? objects.size() : 0);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public RSSItem getItem(int position) {
    return ((null != objects) ? objects.get(position) : null);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if(null == view){
      LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
      // Inflated without a parent; recycled views are reused as they are.
      view = vi.inflate(R.layout.item_new, null);
    }

    // get the item
    RSSItem data = objects.get(position);
    // if the data exists
    if(null != data){
      // put the data into our view
      TextView date = (TextView) view.findViewById(R.id.txtDate);
      TextView minVal = (TextView) view.findViewById(R.id.txtMinVal);
      TextView fcVal = (TextView) view.findViewById(R.id.txtFcVal);
      TextView peso = (TextView) view.findViewById(R.id.txtPeso);
      // the title holds the fields separated by '#'
      String title = data.title, titleParts[];
      // The title needs at least six '#'-separated parts, e.g. "12#3#70#45#a#b" gives fc "12", min
      // "3", peso "70" and id "45"; fewer parts throw.
      titleParts = title.split("#");
      String fcPart = titleParts[0];
      String minPart = titleParts[1];
      String pesoPart = titleParts[2];
      String idPart = titleParts[3];
      String extra1 = titleParts[4];
      String extra2 = titleParts[5];
      
      minVal.setText(minPart);
      fcVal.setText(fcPart);
      peso.setText(pesoPart);
      ImageView imageView = (ImageView) view.findViewById(R.id.cuore);
      // fcPart must be an integer; above 0 shows the green icon, while 0 or negative shows the red
      // one.
      if(Integer.parseInt(fcPart)>0){
    	  imageView.setImageDrawable(getResources().getDrawable(R.drawable.cuoreverde_small1));
      } else {
    	  imageView.setImageDrawable(getResources().getDrawable(R.drawable.cuorerosso_small1));
      }
      
      String dateText = data.date, dateParts[];
      // The first two space-separated parts of the date are shown on separate lines; a date
      // without a space throws.
      dateParts = dateText.split(" ");
      String datePart = dateParts[0];
      String hourPart = dateParts[1];
      date.setText(datePart+"\n"+hourPart);
      
      // Fills the per-position arrays used by the long-press handler, so ids exist only for rows
      // that have been displayed.
      idMisurazione[position]=data.description;
      idExpenses[position]=idPart;
      
    }

    return view;
  }
}
		
}
