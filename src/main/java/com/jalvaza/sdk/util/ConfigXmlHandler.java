package com.jalvaza.sdk.util;

import com.jalvaza.sdk.bean.LewanConfigBean;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a LewanConfigBean from assets/lewan_sdk_config.xml (read by
 * AppUtils.readAssetConfig in test mode). The expected file has one element per bean field, named
 * as the field, with the value as its text; the root element's name is not checked:
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;lewan_sdk_config&gt;
 *     &lt;appid&gt;123&lt;/appid&gt;
 *     &lt;cid&gt;1&lt;/cid&gt;
 *     &lt;channelId&gt;1&lt;/channelId&gt;
 *     &lt;uniquekey&gt;abcdef&lt;/uniquekey&gt;
 *     &lt;sdkVersonName&gt;1.0.0&lt;/sdkVersonName&gt;
 * &lt;/lewan_sdk_config&gt;
 * </pre>
 *
 * Values are trimmed and taken as written (the manifest's "BR" app id prefix is not stripped
 * here). Other elements are ignored; a field without its element stays null.
 */
public class ConfigXmlHandler extends DefaultHandler {

    private final LewanConfigBean config;
    private final StringBuilder text = new StringBuilder();

    public ConfigXmlHandler(LewanConfigBean config) {
        this.config = config;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Reset at each start tag, so whitespace inside the root before a child is not mixed into
        // the child's value.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one element's text in several chunks, so the chunks are appended, not
        // assigned.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // A parser that is not namespace aware gives an empty localName; the qualified name is
        // used then.
        String name = (localName == null || localName.length() == 0) ? qName : localName;
        String value = text.toString().trim();
        if ("appid".equals(name)) {
            config.setAppid(value);
        } else if ("cid".equals(name)) {
            config.setCid(value);
        } else if ("channelId".equals(name)) {
            config.setChannelId(value);
        } else if ("uniquekey".equals(name)) {
            config.setUniquekey(value);
        } else if ("sdkVersonName".equals(name)) {
            config.setSdkVersonName(value);
        }
        // Cleared so that whitespace after a child does not go into the enclosing element's value.
        text.setLength(0);
    }
}
