package com.cynoza.qkyz.screen.web;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.RegexWrapper;
import unnamed.StringMatcher;
import unnamed.CollectionUtils;

import unnamed.ConstraintAnchorNames;
import unnamed.FailureResult;
import unnamed.StringUtils;

//@formatter:off
public final
class KRestrictedWebUrlPolicy {
    public static final KRestrictedWebUrlPolicy INSTANCE;
    public static final RegexWrapper SCHEME;
    /**
     * Four dot-separated digit runs, with no range check on each number.
     */
    public static final RegexWrapper IPV4;
    public static final RegexWrapper DOMAIN;

    static {
        INSTANCE = new KRestrictedWebUrlPolicy();
        IPV4 = new RegexWrapper("^\\d+(?:\\.\\d+){3}$");
        // A letter, then letters, digits, '+', '.' or '-', then a colon, at the start.
        SCHEME = new RegexWrapper("^[a-zA-Z][a-zA-Z0-9+.-]*:");
        // 1 to 253 characters in total, dot-ended labels of at most 63 characters that start and
        // end alphanumeric, then a letters-only ending of 2 to 63. Only lowercase matches, so
        // hosts must be normalized first.
        DOMAIN = new RegexWrapper("^(?=.{1,253}$)(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}$");
    }

    // Normalizes every host and keeps only valid domain names, in their first order.
    public static final Set<String> normalizeHosts(Iterable<String> hosts) {
        hosts.getClass();
        ArrayList<String> normalizedHosts = new ArrayList<>();

        for(String host : hosts) {
            normalizedHosts.add(normalizeHost$app(host));
        }

        ArrayList<String> domains = new ArrayList<>();

        for(String host : normalizedHosts) {
            if(isDomainName(host)) {
                domains.add(host);
            }
        }

        // The LinkedHashSet drops repeated hosts.
        LinkedHashSet<String> result = new LinkedHashSet<>();
        CollectionUtils.toCollection(domains, result);
        return result;
    }

    public static final String normalizeEntryUrl(String url) {
        url.getClass();
        Object parsed;

        try {
            // Input is trimmed before parsing; a parse failure is caught and turns into an empty
            // result.
            parsed = new URI(StringUtils.trim(url).toString());
        } catch (Throwable e) {
            parsed = new FailureResult(e);
        }

        URI uri = (URI)(parsed instanceof FailureResult ? null : parsed);

        if(uri == null) {
            return "";
        }

        // Only https without user info passes; a URL with http or "u@host" gives "".
        if(StringMatcher.equalsIgnoreCase(uri.getScheme(), "https", true) && uri.getUserInfo() == null) {
            String host = uri.getHost();
            //noinspection ConstantConditions
            if(StringUtils.isBlank(normalizeHost$app(host != null ? host : ""))) {
                return "";
            }

            String normalized = uri.normalize().toString();
            normalized.getClass();
            return normalized;
        } else {
            return "";
        }
    }

    public static final boolean allows(String url, Set<String> allowedHosts) {
        url.getClass();
        allowedHosts.getClass();
        Object parsed;

        try {
            parsed = new URI(StringUtils.trim(url).toString());
        } catch (Throwable e) {
            parsed = new FailureResult(e);
        }

        URI uri = (URI)(parsed instanceof FailureResult ? null : parsed);

        if(uri == null) {
            return false;
        }

        // These are the same parse, scheme and user-info checks as in normalizeEntryUrl; failing
        // any of them denies the URL.
        if(!StringMatcher.equalsIgnoreCase(uri.getScheme(), "https", true) || uri.getUserInfo() != null) {
            return false;
        }

        return allowsHost(uri.getHost(), allowedHosts);
    }

    // Matches the host itself or any of its subdomains.
    public static final boolean allowsHost(String host, Set<String> allowedHosts) {
        allowedHosts.getClass();
        //noinspection ConstantConditions
        String normalizedHost = normalizeHost$app(host != null ? host : "");
        // A blank host or an empty allow list always denies.
        if(StringUtils.isBlank(normalizedHost) || allowedHosts.isEmpty()  ) {
            return false;
        }

        for(String domain : allowedHosts) {
            if(normalizedHost.equals(domain)) {
                return true;
            }

           // The leading dot matters: with "example.com" allowed, "api.example.com" passes but
           // "badexample.com" does not.
           if(StringMatcher.endsWith(normalizedHost,"." + domain, false) ) {
               return true;
           }
        }

        return false;
    }

    public static final String normalizeChatUrl(String url) {
        String text = ConstraintAnchorNames.sanitize(url, url);
        if(StringUtils.isBlank(text)) {
            return "";
        }

        String candidate = !SCHEME.containsMatch(text) ? "https://".concat(text) : text;

        return INSTANCE.normalizeEntryUrl(candidate);
    }

    public static final String normalizeHost$app(String host) {
        String normal = ConstraintAnchorNames.sanitize(host, host);
        normal = normal.toLowerCase(Locale.ROOT);

        // After sanitize and lowercasing, "*.Example.com." loses its "*." prefix and its edge dots
        // and becomes "example.com".
        return StringUtils.trimChar(StringUtils.removePrefix(normal, "*."), '.');
    }

    public static final boolean isDomainName(String host) {
        // Any colon, as in a port or an IPv6 form, or an IPv4-shaped host is rejected. "localhost"
        // also fails, because DOMAIN needs at least one dot.
        return
                (StringUtils.containsChar(host, ':') || IPV4.matches(host)) ?
                        false :
                        DOMAIN.matches(host);
    }
}
//@formatter:on
