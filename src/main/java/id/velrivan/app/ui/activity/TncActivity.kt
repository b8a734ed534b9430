/*
 * Shows one of two fixed HTML documents, a privacy policy or terms of use, in the layout's
 * WebView. The caller picks the document through the intent: an action of "pp" selects the privacy
 * text, and anything else, including no action at all, selects the terms. The "title" extra
 * becomes the navigation-bar title. Both documents are built from string literals inside the
 * class, so nothing is fetched and the screen needs no presenter. The page is reported to the
 * tracker under the class name whichever document is shown.
 */
package id.velrivan.app.ui.activity

import android.os.Bundle
import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import kotlinx.android.synthetic.main.activity_tnc.*

class TncActivity : MVPActivity() {

    // Left empty because the screen only renders text built locally, so there are no requests or
    // results for a presenter to handle.
    override fun initPresenter() {}

    // The document is chosen and loaded only here, on creation, and never reloaded, so a running
    // instance keeps showing the document it was created with.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the synthetic web_view property looks the view up in the activity's
        // content, so setContentView has to run before either loadData call or the lookup finds
        // nothing.
        setContentView(R.layout.activity_tnc)

        // getStringExtra returns null when the caller put no "title" extra; the value goes to
        // setNavigationBack unchanged, so what appears for null is decided there.
        val title = intent.getStringExtra("title")
        // The same screen serves both documents, so the caller has to pass a title that matches
        // the action it chose.
        setNavigationBack(this, title)

        // The simple class name is the same for both documents, so tracking cannot tell a privacy
        // view from a terms view.
        pageTracker(javaClass.simpleName)

        // Kotlin's == is null-safe, so an intent with no action compares false and falls to the
        // terms branch. For example, an intent built with setAction("pp") shows the privacy
        // policy, while an intent carrying only the title extra shows the terms.
        if("pp" == intent.action){
            // The charset in the MIME type tells the WebView to read the string's non-ASCII
            // characters, such as curly quotes and non-breaking spaces, as UTF-8. Because the
            // encoding argument is not "base64", the markup is handed over as text rather than as
            // Base64 data.
            web_view.loadData(getPrivacy(), "text/html; charset=utf-8", "UTF-8")
        }else {
            // Same call and arguments as the privacy branch, with only the HTML source differing,
            // so any change to how the text is loaded has to be made in both places.
            web_view.loadData(getTnc(), "text/html; charset=utf-8", "UTF-8")
        }
    }

    // Returns a complete HTML page for the privacy branch: one html and body pair holding h2
    // section headings, each followed by p paragraphs. There is no head element, so the WebView
    // applies its default styling and sizing. The "\n\n" pieces between paragraphs are plain
    // whitespace that HTML collapses. Spacing on screen comes only from the p and h2 tags, so a
    // new paragraph needs its own p element rather than extra newlines.
    private fun getPrivacy(): String{
        return "<html><body>" +
                "<h2>1. Introduction</h2>\n" +
                "<p>Washly provides an on-demand solution that enable you to get laundry service at your convenience time via mobile application. \u00a0\n" +
                "The Privacy Policy is made available on our website at <url> (“Site”) and in our mobile application, and provides information on our policies and procedures regarding the collection, use and disclosure of personal information we receive from users that download, access and/or use the Service (“Customer”), and visitors just browsing the Site (“Visitors”). This Privacy Policy may be updated from time to time. We will notify you of any material changes by posting the new Privacy Policy on the Site. You are advised to consult this policy regularly for any changes.</p>\n\n" +
                "<p>As used in this policy, the terms “using” and processing” information include using cookies on a computer, subjecting the information to statistical or other analysis and using or handling information in any way, including, but not limited to collecting, storing, evaluating, modifying, deleting, using, combining, disclosing and transferring information within our organization or among our affiliates within the Indonesia or internationally.</p>\n\n" +
                "<h2>2.  Customer</h2>\n" +
                "<p>If you decide to download, access, and / or use the Service, we will be collecting and storing any personally identifiable information that you provide such as your name, email address, phone number, and other optional information we may choose to collect, which optional information is not required to use the Service. We use such personally identifiable information mainly to provide the Service, complete your transactions, administer your inquiries, and contact Customer regarding account activities, new version and product offerings, or other communications relevant to the Service. Other instances where the data you provide through use of the Service is where you choose to allow Service to collect your location data. In these instances such location data will be available to the applicable Pickr and us. In addition, if you have and account with Facebook, Twitter or other similar websites (each a “Social Network”), your Social Network identity, including your public picture, may be associated with your location data. <strong>THIS MEANS THAT PICKER OR WE WILL BE ABLE TO IDENTIFY YOU PERSONALLY AND SEE SPECIFIC LOCATIONS THAT YOU HAVE RECENTLY VISITED, INCLUDING, POTENTIALLY, YOUR REAL TIME LOCATION, AND MAY DECIDE TO CONTACT YOU, FOR INSTANCE, BY INFORMING YOU ABOUT VENTS OR PRODUCT OFFERINGS AVAILABLE IN YOUR AREA.</strong></p>\n\n" +
                "<p>We may also collect your mobile device identifier as well as non-identifying details such as the geographic location of the device are using to access the Service, type of network information, which and how many Service feature have been used by you, search terms, platform type and date/time information. This data is collected directly by Service when you use the mobile application.</p>\n\n" +
                "<p>We do not sell any personally identifiable information of Customer to any third parties. The instances where we may share such information with third parties are described in part (4) below.</p>\n\n" +
                "<h2>4. Visitors</h2>\n" +
                "<p>This section describes the information that we may collect from Visitors. To the extents you are a Pickr or an End User and visit the Site, this section will apply to you as well.</p>\n\n" +
                "<p>If you contact us by email of filling-out a registration form, we may keep a record of your contact information and correspondence, and may use your email address, and any information that you provide to us in your message, to respond to you. In addition, we may use the personal information described above to send you information regarding the Sites and/ or the Service. If you decide at any time that you no longer wish to receive such information or communication from us, email us at hello@washly.example and request to be removed from our list.</p>\n\n" +
                "<p>When you visit the Site, our servers automatically record information that your browser sends whenever you visit a website (“Log Data”). This Log Data may include information such as your computer’s IP Address, browser type or the webpage you were visiting before you came to our Site, pages of our Site that you visit, the time spend on those pages, information you search for on our Site, access times and dates, and other statistics. We use this information to monitor and analyze use of the Site and the Service and for the Site’s technical administration, to increase our Site’s functionality and user-friendliness, and to better tailor it to our visitor’s needs.</p>\n\n" +
                "<p>Like many websites, we may use both session cookies and persistent cookies to better understand how you interact with the Site, to monitor aggregate usage by our users and web traffic routing on the Site, and to improve the Site and the Service. In addition, please by aware that others parties may also place their own cookies on the Site, and may collect or solicit personal information from you. A session cookie enables certain features of the Sites and the Service and is deleted from your computer when you disconnect from or leave the Sites. A persistent cookie remains after you close your browser and may be used by our browser on subsequent visits to the Site. Persistent cookies can be removed by following you web browser help file directions. As described above, most Internet browsers automatically accept cookies. You can instruct you browser, by editing its options, to stop accepting cookies or to prompt you before accepting a cookie the website you visit.</p>\n\n" +
                "<h2>5. General </h2>\n\n" +
                "<p>The following provisions apply to everybody (End Users and Visitors). </p>\n\n" +
                "<p>We may share and /or disclose information that we collect from Customers and Visitors in the following instances: \n" +
                "Service Providers. We may employ third party companies and individuals to facilitate or Site and Service, to provide the Service on our behalf, to perform Site-related services (e.g., without limitation, maintenance services, database management, web analytics and improvement of the Site’s features) or to assist us in analyzing how our Site and Service are used. These third parties have access to information that we collect from Pickrs, Customers and Visitors only to perform these task on our behalf.</p>\n\n" +
                "<p>Aggregate Information and Non-Identifying Information. We may share aggregated information that does not include personally identifiable information and we may otherwise disclose non-identifying information and Log Data with third parties for industry analysis, demographic profiling and other purposes. </p>\n\n" +
                "<p>Business Transfers. We may sell, transfer, or otherwise share some or all of its assets, including personally identifiable information collected from Customers and Visitors, in connection with a merger, acquisition, reorganization or sale of assets or in the event of bankruptcy. </p>\n\n" +
                "<p>Security. We are very concerned with safeguarding your information. We employ administrative, physical, and electronic measured designed to protect your information from unauthorized access.\u00a0</p>\n\n" +
                "<p>Link to Other Sites. Our Site may contains links to other websites. If you choose to visit an advertisement by “clicking on” a banner ad other type of advertisement, or click on another third party link, you will be directed to that third party’s website. We do not exercise control over third party websites. These other website may place their own cookies or other files on your computer, collect data or solicit personal information from you. Other sites follow different rules regarding the use or disclosure of other personal information you submit to them. We encourage you to read the privacy policies or statements of the other website you visit. </p>\n\n" +
                "<p>Contacting Us. If you any questions about this Privacy Policy, please contact us at hello@washly.example</p>" +
                "</body></html>";
    }

    // Returns the terms page: an h1, then h2 sections whose points are li items inside ul lists.
    // The liability section nests a second level, where each outer li holds an h3 label and its
    // own inner ul. Those tags must stay balanced in that order, or later sections would be drawn
    // inside the inner list. The tab and newline escapes only format the source and are collapsed
    // by HTML.
    private fun getTnc(): String{
        // The force-majeure section puts its sentences directly under the heading with no p or
        // list around them, so after whitespace collapsing they render as one continuous run of
        // text. Every other section gets its breaks from li and p tags. The amounts and time
        // limits shown to the user are fixed inside these literals, so changing them means editing
        // the string.
        return "<html><body>" +
                "<h1>TERM</h1>\n" +
                "\n" +
                "<h2>The Customer Issue</h2>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>The Customers are required to provide detail information in terms of collection and delivery the garment.</li>\n" +
                "\n" +
                "\t<li>Our Courier, “abank cuci”, will inform the details of your items including the weight, pieces, and price. Furthermore, if you agree, then your order will be carried by a abank cuci.\n" +
                "\tThe calculation of the number of items and the type of items will be implemented when the abank cuci was there. In case of dispute on calculation the items which in our responsibility, then it referred to the calculation based on receipt which is correct. If there are any complaints from customer about damaged items or lost items, it can only be accepted and processed on delivery the garment and the courier still remain in the customer address.</li>\n" +
                "\n" +
                "\t<li>The items are not taken/after we delivered on schedule, but the customer will not take/other reason within 14 days, we are not responsible in case of damage or loss.</li>\n" +
                "\n" +
                "\t<li>We are entitled to return your items if it cannot be included in Laundry Kiloan such as silk, cashmere, wool, feathers, velvet , other fine attire, clothes with the accessories that easily dislodged/damaged, carpet , bed cover , and dolls/puppet.</li>\n" +
                "\n" +
                "\t<li>Any risk arising from events outside our control (Force Majeure) such as Natural disaster, riots, fires, and other similar things are not our responsibility.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<h2>Change The Schedule of Collection or Delivery </h2>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>The customer may change the schedule before 24 hours before the deadline.</li>\n" +
                "\t<li>The customer who changes the schedule must cancel the previous order and make a new order.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<h2>Cancelling Order </h2>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>If you cancel the order when we already assign to collect the items or within 30 minutes of delivery your order, therefore you will be charged a cancellation fee by a reasonable amount.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<h2>Wash Orders</h2>\n" +
                "\n" +
                "<ul>\n" +
                "\n" +
                "\t<li>Checking Items. \u2028Please ensure to thoroughly check all the garments for hazardous items e.g. coins, pens, keys, etc. and valuable things as we hold no responsibility for any items lost or damaged as a result of the cleaning process.</li>\n" +
                "\t<li>Colour Separation. \u2028Customer may request to seperate the clothes that has possibility to have bleeding or color transer. If there is no information told to our picker, we will accent no responsibility.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<h2>Choosing perfume</h2>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>Abank cuci will ask the customer to pick one of the perfume. And if the chosen perfume stock is used up, the workshop may change the perfume without confirmation.</li>\n" +
                "</ul>\n" +
                "\n" +
                "\n" +
                "<h2>Our Liability To You </h2>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>\n" +
                "\t\t<h3>Lost Items.</h3>\n" +
                "\t\t<ul>\n" +
                "\t\t\t<li>The checking should be done when the courier delivering the laundry to the place of the customer and in case of lost items, Washly will try to find it within 72 hours or do replacement worth Rp50.000 (fifty thousand rupiah).</li>\n" +
                "\t\t\t<li>We will not be liable for claims lost items after 24 hours of date taken.</li>\n" +
                "\t\t\t<li>We will not be liable in case of lost underwear or socks, but we do not forbid if the customer want to put underwear or socks into order.</li>\n" +
                "\t\t</ul>\n" +
                "\t</li>\n" +
                "\t\t\n" +
                "\t<li>\n" +
                "\t\t<h3>Damaged Items.</h3>\n" +
                "\t\t<ul>\n" +
                "\t\t\t<li>We will not be liable for claims damaged items before washing process.</li>\n" +
                "\t\t\t<li>The checking should be done when the picker delivering the laundry to the place of the customer and in case of damaged items, Cleanora will try to find solution within 72 hours or do replacement worth Rp50.000 (fifty thousand rupiah).</li>\n" +
                "\t\t\t<li>The damaged items such as stretchy and shrink are not become our liability.</li>\n" +
                "\t\t\t<li>The complaint of damaged items that become our liability is the damaged caused laundering items.</li>\n" +
                "\t\t\t<li>Clothing made thin or expensive (clothes with special treatment) is not allowed to put into laundry kiloan because we are not responsible for any complaints such clothing.</li>\n" +
                "\t\t\t<li>Thin or expensive clothing such as silk, cashmere, wool, feathers, velvet, and other fine or expensive attire or any clothes with special treatment required to put into laundry satuan.</li>\n" +
                "\t\t\t<li>Clothing which separated into laundry satuan will be charged an additional fee based on the price of laundry satuan.</li>\n" +
                "\t\t</ul>\n" +
                "\t</li>\n" +
                "</ul>\n" +
                "\t\n" +
                "<h2>Price and Payment </h2>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>The minimum order price will be set out in Washly services and it may change at any time.</li>\n" +
                "\t<li>You understand that using our services require you to pay it. After you pay, Washly will process the service.</li>\n" +
                "\t<li>The entire payment on Washly using cash, or debit via Dompet . We will send the receipt to you via application of washly.</li>\n" +
                "\t<li>The price has included tax based on laws. The price you paid is final and non-refundable, unless if not determined by Washly. In case of disagreement with the price should aimed to Washly by contacting us at hello@washly.example</li>\n" +
                "\t<li>Washly entitled to make, delete and/or revise the price for every aspects of services at any time in the Washly Policy.</li>\n" +
                "\t<li>Washly may give promotion and discount to the customers that will affect the price of the services. The customers agree with it.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<h2>Events Outside Our Control (Force Majeure)</h2>\n" +
                "\n" +
                "\tWe will not be liable for or responsible for any failure to perform, or delay in performance that is caused by events outside our control.\n" +
                "\tEvents outside our control shall mean events or circumstances that occur outside the power of Cleanora and other related parties.\n" +
                "\tEvents outside our control such as natural disaster, riots, fires, and other similar things.\n" +
                "\n" +
                "\n" +
                "<h2>Information About Us and How To Contact Us</h2>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>We are a company in Indonesia. Our office is at Example Coworking Space, 1 Example Street, Example City.</li>\n" +
                "\t<li>If you have any questions or if you have any complaints, please contact us. You can contact us via e-mail at hello@washly.example.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<h3>How We May Use Your Personal Information</h3>\n" +
                "\u2028<h3>We will use the personal information you provide to us to: </h3>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>Provide the Services.</li>\n" +
                "\t<li>Process your payment for such Services</li>\n" +
                "\t<li>Inform you about similar products or services that we provide, unless if you indicate that you do not wish to\u00a0receive such promotional email communications.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>All terms and conditions have been read and approved by the customers. We expected the customers to understand and implement these terms and conditions for a good cooperation between the customers and Washly.</p>" +
                "</body></html>"
    }
}
