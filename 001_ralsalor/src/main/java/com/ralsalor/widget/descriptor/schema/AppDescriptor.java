/*
 * Maps an application descriptor XML document to and from Java objects through JAXB. The root type
 * holds the shared settings plus one optional child per target environment, and the nested static
 * classes model the anonymous element types below those children. Every class here uses field
 * access, so JAXB reads and writes the protected fields directly; the getters and setters serve
 * application code and store or return references without checks. Whitespace handling is chosen
 * per field by adapters. Three getters build their values on demand: one supplies a default enum
 * when its attribute is absent, and two create an empty live list on first call.
 */
package com.ralsalor.widget.descriptor.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An empty propOrder maps the content to an unordered all group. The child elements below may
 * therefore appear in any order, each at most once. Putting names into the array would instead
 * impose a fixed sequence that documents must follow.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AppDescriptor", propOrder = {

})
public class AppDescriptor {

    // required = true marks the element as mandatory in the generated schema. The unmarshaller
    // does not enforce it unless a schema is set for validation, so a document missing the element
    // yields a null field.
    @XmlElement(required = true)
    protected String displayName;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected AppDescriptor.Author author;
    // NormalizedStringAdapter turns each tab, carriage return and line feed into a space on read,
    // without trimming. For example, "www\nindex.html" becomes "www index.html".
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String mainFile;
    // Optional element; the field stays null when the document has no features child.
    protected FeaturesContainer features;
    protected String targetCategory;
    protected String licenseAppType;
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String thumbnailImage;
    protected AppDescriptor.Shell shell;
    // Uses the Integer wrapper rather than int, so an absent element leaves null and "not given"
    // can be told apart from an explicit 0.
    protected Integer loginPopupHeight;
    protected Integer loginPopupWidth;
    protected AppDescriptor.Iphone iphone;
    protected String directUpdateAuthenticityPublicKey;
    protected AppDescriptor.SmsGateway smsGateway;
    // Normalized like mainFile, but it declares no XmlSchemaType, so only the runtime whitespace
    // handling matches and the schema type is not marked as normalizedString.
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String languagePreferences;
    protected String userIdentityRealms;
    // The value is kept as a String, so callers must parse it themselves. The getter returns
    // whatever was stored and applies no default in Java.
    @XmlElement(defaultValue = "3600")
    protected String accessTokenExpiration;
    protected AppDescriptor.Tags tags;
    protected AppDescriptor.Android android;
    // The two BlackBerry entries share one type and differ only in element name. Under field
    // access that name is taken from the field name, so renaming either field changes the XML
    // element it binds to.
    protected EnvironmentWithSkinDescriptor blackberry;
    protected EnvironmentWithSkinDescriptor blackberry10;
    // The iPad entry uses the base IOS type directly, while iphone uses the Iphone subclass, which
    // adds a type attribute.
    protected IOSEnvironmentDescriptor ipad;
    protected AppDescriptor.WindowsPhone8 windowsPhone8;
    protected AppDescriptor.MobileWebApp mobileWebApp;
    protected AppDescriptor.Windows8 windows8;
    protected AppDescriptor.Windowsphoneuniversal windowsphoneuniversal;
    protected AppDescriptor.Air air;
    protected AppDescriptor.DesktopBrowser desktopBrowser;
    protected AppDescriptor.Common common;
    // Bound as an attribute of the root element rather than as a child element, and normalized on
    // read.
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String id;
    // CollapsedStringAdapter trims the value and shrinks each run of whitespace to a single space.
    // For example, "  7.1   0 " is read as "7.1 0".
    @XmlAttribute(name = "platformVersion")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String platformVersion;

    // Like the other accessors of this class, it only reads or writes the field. A null result
    // means the element was absent from the parsed document or was never set.
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public AppDescriptor.Author getAuthor() {
        return author;
    }

    public void setAuthor(AppDescriptor.Author value) {
        this.author = value;
    }

    public String getMainFile() {
        return mainFile;
    }

    public void setMainFile(String value) {
        this.mainFile = value;
    }

    public FeaturesContainer getFeatures() {
        return features;
    }

    public void setFeatures(FeaturesContainer value) {
        this.features = value;
    }

    public String getTargetCategory() {
        return targetCategory;
    }

    public void setTargetCategory(String value) {
        this.targetCategory = value;
    }

    public String getLicenseAppType() {
        return licenseAppType;
    }

    public void setLicenseAppType(String value) {
        this.licenseAppType = value;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String value) {
        this.thumbnailImage = value;
    }

    public AppDescriptor.Shell getShell() {
        return shell;
    }

    public void setShell(AppDescriptor.Shell value) {
        this.shell = value;
    }

    public Integer getLoginPopupHeight() {
        return loginPopupHeight;
    }

    public void setLoginPopupHeight(Integer value) {
        this.loginPopupHeight = value;
    }

    public Integer getLoginPopupWidth() {
        return loginPopupWidth;
    }

    public void setLoginPopupWidth(Integer value) {
        this.loginPopupWidth = value;
    }

    public AppDescriptor.Iphone getIphone() {
        return iphone;
    }

    public void setIphone(AppDescriptor.Iphone value) {
        this.iphone = value;
    }

    public String getDirectUpdateAuthenticityPublicKey() {
        return directUpdateAuthenticityPublicKey;
    }

    public void setDirectUpdateAuthenticityPublicKey(String value) {
        this.directUpdateAuthenticityPublicKey = value;
    }

    public AppDescriptor.SmsGateway getSmsGateway() {
        return smsGateway;
    }

    public void setSmsGateway(AppDescriptor.SmsGateway value) {
        this.smsGateway = value;
    }

    public String getLanguagePreferences() {
        return languagePreferences;
    }

    public void setLanguagePreferences(String value) {
        this.languagePreferences = value;
    }

    public String getUserIdentityRealms() {
        return userIdentityRealms;
    }

    public void setUserIdentityRealms(String value) {
        this.userIdentityRealms = value;
    }

    public String getAccessTokenExpiration() {
        return accessTokenExpiration;
    }

    public void setAccessTokenExpiration(String value) {
        this.accessTokenExpiration = value;
    }

    public AppDescriptor.Tags getTags() {
        return tags;
    }

    public void setTags(AppDescriptor.Tags value) {
        this.tags = value;
    }

    public AppDescriptor.Android getAndroid() {
        return android;
    }

    public void setAndroid(AppDescriptor.Android value) {
        this.android = value;
    }

    public EnvironmentWithSkinDescriptor getBlackberry() {
        return blackberry;
    }

    public void setBlackberry(EnvironmentWithSkinDescriptor value) {
        this.blackberry = value;
    }

    public EnvironmentWithSkinDescriptor getBlackberry10() {
        return blackberry10;
    }

    public void setBlackberry10(EnvironmentWithSkinDescriptor value) {
        this.blackberry10 = value;
    }

    public IOSEnvironmentDescriptor getIpad() {
        return ipad;
    }

    public void setIpad(IOSEnvironmentDescriptor value) {
        this.ipad = value;
    }

    public AppDescriptor.WindowsPhone8 getWindowsPhone8() {
        return windowsPhone8;
    }

    public void setWindowsPhone8(AppDescriptor.WindowsPhone8 value) {
        this.windowsPhone8 = value;
    }

    public AppDescriptor.MobileWebApp getMobileWebApp() {
        return mobileWebApp;
    }

    public void setMobileWebApp(AppDescriptor.MobileWebApp value) {
        this.mobileWebApp = value;
    }

    public AppDescriptor.Windows8 getWindows8() {
        return windows8;
    }

    public void setWindows8(AppDescriptor.Windows8 value) {
        this.windows8 = value;
    }

    public AppDescriptor.Windowsphoneuniversal getWindowsphoneuniversal() {
        return windowsphoneuniversal;
    }

    public void setWindowsphoneuniversal(AppDescriptor.Windowsphoneuniversal value) {
        this.windowsphoneuniversal = value;
    }

    public AppDescriptor.Air getAir() {
        return air;
    }

    public void setAir(AppDescriptor.Air value) {
        this.air = value;
    }

    public AppDescriptor.DesktopBrowser getDesktopBrowser() {
        return desktopBrowser;
    }

    public void setDesktopBrowser(AppDescriptor.DesktopBrowser value) {
        this.desktopBrowser = value;
    }

    public AppDescriptor.Common getCommon() {
        return common;
    }

    public void setCommon(AppDescriptor.Common value) {
        this.common = value;
    }

	public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String value) {
        this.platformVersion = value;
    }

    // Anonymous type for the android element. Its propOrder fixes these four optional elements in
    // this sequence, placed after any elements inherited from EnvironmentWithSettingsDescriptor.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pushSender",
        "security",
        "simpleDataSharing",
        "compressWebResources"
    })
    public static class Android
        extends EnvironmentWithSettingsDescriptor
    {

        // Each field is a nested type, and each stays null when its element is missing.
        protected AppDescriptor.Android.PushSender pushSender;
        protected AppDescriptor.Android.Security security;
        protected AppDescriptor.Android.SimpleDataSharing simpleDataSharing;
        protected AppDescriptor.Android.CompressWebResources compressWebResources;

        public AppDescriptor.Android.PushSender getPushSender() {
            return pushSender;
        }

        public void setPushSender(AppDescriptor.Android.PushSender value) {
            this.pushSender = value;
        }

        public AppDescriptor.Android.Security getSecurity() {
            return security;
        }

        public void setSecurity(AppDescriptor.Android.Security value) {
            this.security = value;
        }

        public AppDescriptor.Android.SimpleDataSharing getSimpleDataSharing() {
            return simpleDataSharing;
        }

        public void setSimpleDataSharing(AppDescriptor.Android.SimpleDataSharing value) {
            this.simpleDataSharing = value;
        }

        public AppDescriptor.Android.CompressWebResources getCompressWebResources() {
            return compressWebResources;
        }

        public void setCompressWebResources(AppDescriptor.Android.CompressWebResources value) {
            this.compressWebResources = value;
        }


        // Holds a single required boolean attribute. Because the field is the primitive boolean,
        // an absent attribute reads back as false instead of failing.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class CompressWebResources {

            @XmlAttribute(name = "enabled", required = true)
            protected boolean enabled;

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean value) {
                this.enabled = value;
            }

        }


        // Both attributes are required and normalized. The pair is carried as given, with no
        // cross-check between key and senderId.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class PushSender {

            @XmlAttribute(name = "key", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String key;
            @XmlAttribute(name = "senderId", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String senderId;

            public String getKey() {
                return key;
            }

            public void setKey(String value) {
                this.key = value;
            }

            public String getSenderId() {
                return senderId;
            }

            public void setSenderId(String value) {
                this.senderId = value;
            }

        }


        // Extends SecurityBase, so its two optional elements follow the inherited ones in the
        // order listed here.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "publicSigningKey",
            "packageName"
        })
        public static class Security
            extends SecurityBase
        {

            protected String publicSigningKey;
            protected String packageName;

            public String getPublicSigningKey() {
                return publicSigningKey;
            }

            public void setPublicSigningKey(String value) {
                this.publicSigningKey = value;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String value) {
                this.packageName = value;
            }

        }


        // Adds one required, normalized appFamilyName attribute to whatever SimpleDataSharingBase
        // already binds.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SimpleDataSharing
            extends SimpleDataSharingBase
        {

            @XmlAttribute(name = "appFamilyName", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String appFamilyName;

            public String getAppFamilyName() {
                return appFamilyName;
            }

            public void setAppFamilyName(String value) {
                this.appFamilyName = value;
            }

        }

    }


    // Adds guid, height and width elements in that sequence after the inherited signed-desktop
    // content. It also binds a showInTaskbar attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "guid",
        "height",
        "width"
    })
    public static class Air
        extends SignedDesktopEnvironmentDescriptor
    {

        protected String guid;
        // height and width are primitive ints, so an absent element leaves 0 rather than null.
        protected int height;
        protected int width;
        // The annotation carries no default value; the getter below supplies one instead.
        @XmlAttribute(name = "showInTaskbar")
        protected ShowInTaskbar showInTaskbar;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String value) {
            this.guid = value;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int value) {
            this.height = value;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int value) {
            this.width = value;
        }

        // Returns ALWAYS whenever the field is null, so callers never see null. The field itself
        // stays null, however, and marshalling then writes no attribute. For example, after
        // setShowInTaskbar(null) the getter reports ALWAYS, yet the output omits showInTaskbar.
        public ShowInTaskbar getShowInTaskbar() {
            if (showInTaskbar == null) {
                return ShowInTaskbar.ALWAYS;
            } else {
                return showInTaskbar;
            }
        }

        public void setShowInTaskbar(ShowInTaskbar value) {
            this.showInTaskbar = value;
        }

    }


    // Holds only an optional, normalized securityTest attribute; the field stays null when that
    // attribute is absent.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Common {

        @XmlAttribute(name = "securityTest")
        @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
        protected String securityTest;

        public String getSecurityTest() {
            return securityTest;
        }

        public void setSecurityTest(String value) {
            this.securityTest = value;
        }

    }


    // Declares no members of its own. It gives the desktopBrowser element its own anonymous type
    // whose content is exactly what WebEnvironment binds.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DesktopBrowser
        extends WebEnvironment
    {


    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {

    })
    public static class Author {

        @XmlElement(required = true)
        protected String name;
        @XmlElement(required = true)
        protected String email;
        protected String homepage;
        protected String copyright;

        public String getName() {
            return name;
        }

        public void setName(String value) {
			name = value;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String value) {
			email = value;
        }

        public String getHomepage() {
            return homepage;
        }

        public void setHomepage(String value) {
			homepage = value;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String value) {
			copyright = value;
        }

    }


    // Both children are optional and normalized, and when both are present archive must come
    // before folder.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "archive",
        "folder"
    })
    public static class Shell {

        @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
        @XmlSchemaType(name = "normalizedString")
        protected String archive;
        @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
        @XmlSchemaType(name = "normalizedString")
        protected String folder;

        public String getArchive() {
            return archive;
        }

        public void setArchive(String value) {
			archive = value;
        }

        public String getFolder() {
            return folder;
        }

        public void setFolder(String value) {
			folder = value;
        }

    }


    // Extends the shared IOS type with an optional type attribute. The attribute is a free string;
    // this class checks no allowed values.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Iphone
        extends IOSEnvironmentDescriptor
    {

        @XmlAttribute(name = "type")
        protected String type;

        public String getType() {
            return type;
        }

        public void setType(String value) {
			type = value;
        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MobileWebApp
        extends WebEnvironment
    {


    }


    // Has a required id attribute, which, unlike the root id, has no whitespace adapter, so tabs
    // and newlines are kept as written.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SmsGateway {

        @XmlAttribute(name = "id", required = true)
        protected String id;

        public String getId() {
            return id;
        }

        public void setId(String value) {
			id = value;
        }

    }


    // Wraps a repeated tag element; an empty list marshals to a tags element with no children.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "tag"
    })
    public static class Tags {

        // There is no setter, so entries are changed only through the list that getTag returns.
        protected List<AppDescriptor.Tags.Tag> tag;

        // Creates the list on first call and returns the same live instance afterwards, so adds
        // and removes on it change what is marshalled. For example, two calls to getTag().add(...)
        // produce two tag elements, in insertion order.
        public List<AppDescriptor.Tags.Tag> getTag() {
            if (tag == null) {
				tag = new ArrayList<AppDescriptor.Tags.Tag>();
            }
            return this.tag;
        }


        // name is required and must come before the optional description.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name",
            "description"
        })
        public static class Tag {

            @XmlElement(required = true)
            protected String name;
            protected String description;

            public String getName() {
                return name;
            }

            public void setName(String value) {
				name = value;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String value) {
				description = value;
            }

        }

    }


    // Its own elements follow the inherited signed-desktop content in the sequence description,
    // uuid, security, pushSender; only uuid is marked required.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "description",
        "uuid",
        "security",
        "pushSender"
    })
    public static class Windows8
        extends SignedDesktopEnvironmentDescriptor
    {

        protected String description;
        @XmlElement(required = true)
        protected String uuid;
        protected AppDescriptor.Windows8.Security security;
        protected AppDescriptor.Windows8.PushSender pushSender;

        public String getDescription() {
            return description;
        }

        public void setDescription(String value) {
			description = value;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String value) {
			uuid = value;
        }

        public AppDescriptor.Windows8.Security getSecurity() {
            return security;
        }

        public void setSecurity(AppDescriptor.Windows8.Security value) {
			security = value;
        }

        public AppDescriptor.Windows8.PushSender getPushSender() {
            return pushSender;
        }

        public void setPushSender(AppDescriptor.Windows8.PushSender value) {
			pushSender = value;
        }


        // All four attributes are required and normalized. They are stored as plain strings with
        // no validation between them.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class PushSender {

            @XmlAttribute(name = "packageSID", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String packageSID;
            @XmlAttribute(name = "clientSecret", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String clientSecret;
            @XmlAttribute(name = "appIdentityName", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String appIdentityName;
            @XmlAttribute(name = "appIdentityPublisher", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String appIdentityPublisher;

            public String getPackageSID() {
                return packageSID;
            }

            public void setPackageSID(String value) {
				packageSID = value;
            }

            public String getClientSecret() {
                return clientSecret;
            }

            public void setClientSecret(String value) {
				clientSecret = value;
            }

            public String getAppIdentityName() {
                return appIdentityName;
            }

            public void setAppIdentityName(String value) {
				appIdentityName = value;
            }

            public String getAppIdentityPublisher() {
                return appIdentityPublisher;
            }

            public void setAppIdentityPublisher(String value) {
				appIdentityPublisher = value;
            }

        }


        // Extends SecurityBase; packageName then applicationId follow the inherited elements, both
        // optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "packageName",
            "applicationId"
        })
        public static class Security
            extends SecurityBase
        {

            protected String packageName;
            protected String applicationId;

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String value) {
				packageName = value;
            }

            public String getApplicationId() {
                return applicationId;
            }

            public void setApplicationId(String value) {
				applicationId = value;
            }

        }

    }


    // Unlike Windows8, it extends EnvironmentWithVersionDescriptor. Its own elements come in the
    // order uuid, pushSender, allowedDomainsForRemoteImages, security, with only uuid required.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "uuid",
        "pushSender",
        "allowedDomainsForRemoteImages",
        "security"
    })
    public static class WindowsPhone8
        extends EnvironmentWithVersionDescriptor
    {

        @XmlElement(required = true)
        protected String uuid;
        protected AppDescriptor.WindowsPhone8.PushSender pushSender;
        protected AppDescriptor.WindowsPhone8.AllowedDomainsForRemoteImages allowedDomainsForRemoteImages;
        protected AppDescriptor.WindowsPhone8.Security security;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String value) {
            this.uuid = value;
        }

        public AppDescriptor.WindowsPhone8.PushSender getPushSender() {
            return pushSender;
        }

        public void setPushSender(AppDescriptor.WindowsPhone8.PushSender value) {
            this.pushSender = value;
        }

        public AppDescriptor.WindowsPhone8.AllowedDomainsForRemoteImages getAllowedDomainsForRemoteImages() {
            return allowedDomainsForRemoteImages;
        }

        public void setAllowedDomainsForRemoteImages(AppDescriptor.WindowsPhone8.AllowedDomainsForRemoteImages value) {
            this.allowedDomainsForRemoteImages = value;
        }

        public AppDescriptor.WindowsPhone8.Security getSecurity() {
            return security;
        }

        public void setSecurity(AppDescriptor.WindowsPhone8.Security value) {
            this.security = value;
        }


        // Holds a repeated domain element; the schema marks at least one domain as required.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "domain"
        })
        public static class AllowedDomainsForRemoteImages {

            // The adapter is applied to each list item separately, so every domain string is
            // normalized on read.
            @XmlElement(required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected List<String> domain;

            // Lazily creates and returns a live list, the same pattern as Tags.getTag. Adding to
            // it is the only way to set domains, since there is no setter.
            public List<String> getDomain() {
                if (domain == null) {
					domain = new ArrayList<String>();
                }
                return this.domain;
            }

        }


        // The empty propOrder gives an unordered group holding one optional authenticatedPush
        // child, which stays null when absent.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class PushSender {

            protected AppDescriptor.WindowsPhone8.PushSender.AuthenticatedPush authenticatedPush;

            public AppDescriptor.WindowsPhone8.PushSender.AuthenticatedPush getAuthenticatedPush() {
                return authenticatedPush;
            }

            public void setAuthenticatedPush(AppDescriptor.WindowsPhone8.PushSender.AuthenticatedPush value) {
                this.authenticatedPush = value;
            }


            // All three attributes are required and normalized, and they are stored as plain
            // strings.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class AuthenticatedPush {

                @XmlAttribute(name = "serviceName", required = true)
                @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
                protected String serviceName;
                @XmlAttribute(name = "keyAlias", required = true)
                @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
                protected String keyAlias;
                @XmlAttribute(name = "keyAliasPassword", required = true)
                @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
                protected String keyAliasPassword;

                public String getServiceName() {
                    return serviceName;
                }

                public void setServiceName(String value) {
                    this.serviceName = value;
                }

                public String getKeyAlias() {
                    return keyAlias;
                }

                public void setKeyAlias(String value) {
                    this.keyAlias = value;
                }

                public String getKeyAliasPassword() {
                    return keyAliasPassword;
                }

                public void setKeyAliasPassword(String value) {
                    this.keyAliasPassword = value;
                }

            }

        }


        // productId comes before applicationId, both after the inherited SecurityBase content, and
        // both optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "productId",
            "applicationId"
        })
        public static class Security
            extends SecurityBase
        {

            protected String productId;
            protected String applicationId;

            public String getProductId() {
                return productId;
            }

            public void setProductId(String value) {
                this.productId = value;
            }

            public String getApplicationId() {
                return applicationId;
            }

            public void setApplicationId(String value) {
                this.applicationId = value;
            }

        }

    }


    // Same field layout and base type as Windows8, but with its own nested Security and PushSender
    // classes. A change to one platform's nested types does not affect the other.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "description",
        "uuid",
        "security",
        "pushSender"
    })
    public static class Windowsphoneuniversal
        extends SignedDesktopEnvironmentDescriptor
    {

        protected String description;
        @XmlElement(required = true)
        protected String uuid;
        protected AppDescriptor.Windowsphoneuniversal.Security security;
        protected AppDescriptor.Windowsphoneuniversal.PushSender pushSender;

        public String getDescription() {
            return description;
        }

        public void setDescription(String value) {
			description = value;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String value) {
			uuid = value;
        }

        public AppDescriptor.Windowsphoneuniversal.Security getSecurity() {
            return security;
        }

        public void setSecurity(AppDescriptor.Windowsphoneuniversal.Security value) {
			security = value;
        }

        public AppDescriptor.Windowsphoneuniversal.PushSender getPushSender() {
            return pushSender;
        }

        public void setPushSender(AppDescriptor.Windowsphoneuniversal.PushSender value) {
			pushSender = value;
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "packageName",
            "applicationId"
        })
        public static class Security
            extends SecurityBase
        {

            protected String packageName;
            protected String applicationId;

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String value) {
				packageName = value;
            }

            public String getApplicationId() {
                return applicationId;
            }

            public void setApplicationId(String value) {
				applicationId = value;
            }

        }


        // Mirrors the Windows8 push sender: four required, normalized attributes bound on a
        // separate class.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class PushSender {

            @XmlAttribute(name = "packageSID", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String packageSID;
            @XmlAttribute(name = "clientSecret", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String clientSecret;
            @XmlAttribute(name = "appIdentityName", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String appIdentityName;
            @XmlAttribute(name = "appIdentityPublisher", required = true)
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String appIdentityPublisher;

            public String getPackageSID() {
                return packageSID;
            }

            public void setPackageSID(String value) {
				packageSID = value;
            }

            public String getClientSecret() {
                return clientSecret;
            }

            public void setClientSecret(String value) {
				clientSecret = value;
            }

            public String getAppIdentityName() {
                return appIdentityName;
            }

            public void setAppIdentityName(String value) {
				appIdentityName = value;
            }

            public String getAppIdentityPublisher() {
                return appIdentityPublisher;
            }

            public void setAppIdentityPublisher(String value) {
				appIdentityPublisher = value;
            }

        }

    }

}
