/*
 * Shows a football competition web page inside an AgentWeb-managed WebView. It rewrites football
 * links on recognised hosts into a stable proxied form, blocks unwanted navigations and
 * sub-resources, and injects a restyling script after each page load. Main-frame navigations go
 * through handleUrlLoading and toManagedFootballUrl, and sub-resources go through
 * shouldBlockResource. Load errors, and pages whose body looks like an API JSON reply, go to
 * recoverFromBadMainFrame, which loads a fallback chosen from remembered URLs. The URL fields and
 * the recovery throttle fields are shared by all these paths, and initView must seed them before
 * the first load. A JavaScript bridge passes match and team payloads to the view model, whose
 * LiveData then opens native detail screens.
 */
package com.cynoza.qkyz.screen

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.net.toUri
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLocalWebBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KWorldCupWebViewModel
import com.cynoza.qkyz.screen.database.KTeamDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.api.HostManager
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import unnamed.PageUrls

/**
 * The overridden hooks initView, initObserve and onBack are the entry points that the base
 * activity drives; the generic arguments bind the view model and the view binding used throughout.
 */
class KWorldCupWebActivity :
    KShyBaseActivity<KWorldCupWebViewModel, KActivityLocalWebBinding>() {

    companion object {
        /**
         * Intent extra key read in initView; its value is passed unchanged to PageUrls.worldCupUrl
         * to build the first URL.
         */
        const val EXTRA_PAGE = "extra_page"
        /**
         * Page names that worldCupPageFromPath passes through as they are; any other segment,
         * including an empty one, collapses to PAGE_INTEGRAL.
         */
        const val PAGE_INTEGRAL = "integral"
        const val PAGE_PLAYER = "player"
        const val PAGE_SCHEDULE = "schedule"
        const val PAGE_RANK = "rank"
        const val PAGE_OVERVIEW = "overview"
        /**
         * toManagedFootballUrl returns a URL with exactly this path unchanged, and
         * worldCupPageFromPath maps it to PAGE_INTEGRAL.
         */
        const val WORLD_CUP_STABLE_PATH = "/api/football/worldcup/page"
        /**
         * Prefix after which worldCupPageSegment reads the page name, either directly or after one
         * all-digit segment.
         */
        const val WORLD_CUP_MAIN_PATH_PREFIX = "/main/football/110"
        const val WORLD_CUP_OLD_PATH_PREFIX = "/football/competition/110"
        /**
         * Blank white document loaded by recoverFromBadMainFrame when no fallback candidate
         * differs from the failing URL, so the failed content is replaced by an empty page.
         */
        const val EMPTY_WORLD_CUP_HTML =
            "<!doctype html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head><body></body></html>"
        /**
         * Throttle for recoverFromBadMainFrame. A repeat failure of the same URL is ignored while
         * recovery is still flagged and less than 2000 ms have passed. For example, errors at t=0
         * and t=1500 trigger one recovery, while a further error at t=2500 triggers another.
         */
        const val BAD_PAGE_RECOVER_WINDOW_MS = 2_000L
        /**
         * Injected after every finished page. It installs a style element found by id, hides
         * season selectors, forces layout through inline important styles, hides logo images
         * inside entries whose text matches the placeholder patterns, strips target=_blank,
         * removes iframes and ins elements matching listed patterns, and makes window.open return
         * null. The MutationObserver is created only once per window because of the window flag,
         * so re-injection does not stack observers. Its attributeFilter omits style, so the
         * script's own inline writes do not re-fire it, and setImportant skips writes whose value
         * and priority already match.
         */
        const val WORLD_CUP_CLIENT_FIX_SCRIPT = """
            (function(){
              function installStyle(){
                var style=document.getElementById('tyzb-worldcup-client-fix');
                if(!style){
                  style=document.createElement('style');
                  style.id='tyzb-worldcup-client-fix';
                  document.head.appendChild(style);
                }
                var css=[
                  'html,body,#__nuxt,.page-football--worldcup{min-height:100%;background:#fff!important;}',
                  '.data-container{min-height:100%;background-color:#fff!important;}',
                  'body{margin:0!important;padding-bottom:0!important;overscroll-behavior:none;}',
                  '.page-football--worldcup .season-btn,.page-football--worldcup .icon-selectmenu,.data-container--worldcup-hero .season-btn,.data-container--worldcup-hero .icon-selectmenu{display:none!important;width:0!important;min-width:0!important;height:0!important;margin:0!important;padding:0!important;overflow:hidden!important;}',
                  '.page-football--worldcup{--navigator-top:0px!important;height:100vh!important;height:100dvh!important;max-height:100vh!important;max-height:100dvh!important;min-height:100vh!important;min-height:100dvh!important;}',
                  '.page-football--worldcup .loading-container{top:0!important;height:100%!important;}',
                  '.data-container--worldcup-hero{background-color:#fff!important;background-image:var(--tyzb-worldcup-soft-background,linear-gradient(180deg,#F8FBFF 0%,#E7F1FF 58%,#DDEBFF 100%))!important;background-position:top!important;background-repeat:no-repeat!important;background-size:100% 58vw!important;}',
                  '.page-football--worldcup .football-worldcup-home{background:transparent!important;position:relative!important;}',
                  '.page-football--worldcup .football-worldcup-home:before{display:none!important;}',
                  '.page-football--worldcup .football-worldcup-home>*{position:relative!important;z-index:1!important;}',
                  '.page-football--worldcup .worldcup-container,.page-football--worldcup .worldcup-swiper-wrap,.page-football--worldcup .worldcup-swiper,.page-football--worldcup .worldcup-swiper .swiper-slide{background:transparent!important;}',
                  '.page-football--worldcup .worldcup-tabs,.data-container--worldcup-hero .worldcup-tabs,.page-football--worldcup .countdown-strip,.page-football--worldcup .integral-main-tabs,.page-football--worldcup .top-btn,.page-football--worldcup .tab-content-integral>.top-btn,.page-football--worldcup .worldcup-integral>.top-btn,.page-football--worldcup .integral-content-container>.top-btn,.page-football--worldcup .integral-content>.top-btn{background-color:transparent!important;background-image:none!important;box-shadow:none!important;}',
                  '.page-football--worldcup .worldcup-countdown-card{background:rgba(255,255,255,.78)!important;border-color:rgba(76,113,190,.18)!important;position:relative!important;z-index:2!important;}',
                  '.page-football--worldcup .worldcup-tabs,.data-container--worldcup-hero .worldcup-tabs{position:relative!important;z-index:1!important;}',
                  '.page-football--worldcup,.page-football--worldcup .football-worldcup-home,.page-football--worldcup .worldcup-container,.page-football--worldcup .worldcup-swiper-wrap,.page-football--worldcup .worldcup-swiper,.page-football--worldcup .swiper-wrapper,.page-football--worldcup .swiper-slide,.page-football--worldcup .tab-content-integral,.page-football--worldcup .tab-content-schedule,.page-football--worldcup .tab-content-rank,.page-football--worldcup .tab-content-player{margin-bottom:0!important;padding-bottom:0!important;}',
                  '.page-football--worldcup .worldcup-integral,.page-football--worldcup .integral-content-container{background:transparent!important;}',
                  '.page-football--worldcup .integral-content,.page-football--worldcup .schedule-content,.page-football--worldcup .schedule-container,.page-football--worldcup .match-container,.page-football--worldcup .rank-content,.page-football--worldcup .player-content,.page-football--worldcup #match-chart-bottom,.page-football--worldcup .bottom-box,.page-football--worldcup .rank-box-wrap{background:#fff!important;padding-bottom:0!important;}',
                  '.page-football--worldcup img[data-tyzb-worldcup-placeholder-logo="1"]{visibility:hidden!important;opacity:0!important;}',
                  '.page-football--worldcup .integral-content:before,.page-football--worldcup .rank-content:before{display:none!important;height:0!important;}'
                ].join('');
                if(style.textContent!==css){
                  style.textContent=css;
                }
              }
              function setImportant(el,name,value){
                if(!el) return;
                if(el.style.getPropertyValue(name)!==value||el.style.getPropertyPriority(name)!=='important'){
                  el.style.setProperty(name,value,'important');
                }
              }
              function hideElement(el){
                if(!el) return;
                setImportant(el,'display','none');
                setImportant(el,'width','0px');
                setImportant(el,'min-width','0px');
                setImportant(el,'height','0px');
                setImportant(el,'min-height','0px');
                setImportant(el,'margin','0px');
                setImportant(el,'padding','0px');
                setImportant(el,'overflow','hidden');
              }
              function hideSeasonSelectors(){
                var seasonPattern=/20\d{2}\s*\u8d5b\u5b63/;
                document.querySelectorAll('.page-football--worldcup .season-btn,.page-football--worldcup .icon-selectmenu,.data-container--worldcup-hero .season-btn,.data-container--worldcup-hero .icon-selectmenu').forEach(hideElement);
                document.querySelectorAll('.page-football--worldcup button,.page-football--worldcup a,.page-football--worldcup [role="button"],.data-container--worldcup-hero button,.data-container--worldcup-hero a,.data-container--worldcup-hero [role="button"]').forEach(function(el){
                  var text=(el.textContent||'').replace(/\s+/g,'').trim();
                  if(!seasonPattern.test(text)||text.length>12) return;
                  hideElement(el);
                });
              }
              function compactText(el){
                return el?(el.textContent||'').replace(/\s+/g,'').trim():'';
              }
              function isWorldCupPlaceholderText(text){
                if(!text) return false;
                return /^[A-L]\d$/.test(text)
                  || /^[A-L]\d(?:\/[A-L]\d)+$/.test(text)
                  || /^[A-L]\d(?:\/[A-L]\d)*$/.test(text)
                  || text.indexOf('\u80dc\u8005')>=0
                  || text.indexOf('\u8d25\u8005')>=0
                  || /^\u7b2c\d+\u573a/.test(text);
              }
              function placeholderRootForImage(img){
                if(!img||!img.closest) return null;
                return img.closest('.home,.away,.match-item__team,.team-box,.team-info,.rank-item>div')||null;
              }
              function neutralizePlaceholderLogo(root){
                if(!root||!isWorldCupPlaceholderText(compactText(root))) return;
                root.querySelectorAll('img').forEach(function(img){
                  img.setAttribute('data-tyzb-worldcup-placeholder-logo','1');
                  setImportant(img,'visibility','hidden');
                  setImportant(img,'opacity','0');
                });
              }
              function fixWorldCupPlaceholderLogos(){
                if(!document.querySelector('.page-football--worldcup')) return;
                document.querySelectorAll('.page-football--worldcup .match-item .home,.page-football--worldcup .match-item .away,.page-football--worldcup .match-item__team,.page-football--worldcup .match-chart .team-box,.page-football--worldcup .match-finals .team-box,.page-football--worldcup .match-info .team-info,.page-football--worldcup .rank-item>div').forEach(neutralizePlaceholderLogo);
                document.querySelectorAll('.page-football--worldcup img').forEach(function(img){
                  neutralizePlaceholderLogo(placeholderRootForImage(img));
                });
              }
              function rememberOriginalHeroBackground(hero){
                var computed=hero?(getComputedStyle(hero).backgroundImage||''):'';
                if(computed&&computed.indexOf('none')<0){
                  window.__tyzbWorldCupHeroBackground=computed;
                }
                return window.__tyzbWorldCupHeroBackground||'';
              }
              function getOriginalHeroBackground(hero){
                var fallback='linear-gradient(180deg,#F8FBFF 0%,#E7F1FF 58%,#DDEBFF 100%)';
                return rememberOriginalHeroBackground(hero)||fallback;
              }
              function getSoftHeroBackground(heroBackground){
                return 'linear-gradient(180deg,#F8FBFF 0%,#E7F1FF 58%,#DDEBFF 100%)';
              }
              function forceWorldCupLayout(){
                if(!document.querySelector('.page-football--worldcup')) return;
                var hero=document.querySelector('.data-container--worldcup-hero');
                var heroBackground=getOriginalHeroBackground(hero);
                var softHeroBackground=getSoftHeroBackground(heroBackground);
                setImportant(document.documentElement,'--tyzb-worldcup-hero-background',heroBackground);
                setImportant(document.documentElement,'--tyzb-worldcup-soft-background',softHeroBackground);
                setImportant(document.body,'padding-bottom','0px');
                setImportant(document.body,'background','#fff');
                setImportant(document.documentElement,'padding-bottom','0px');
                setImportant(document.documentElement,'background','#fff');
                document.querySelectorAll('#__nuxt,.page-football--worldcup').forEach(function(el){
                  setImportant(el,'background','#fff');
                });
                document.querySelectorAll('.data-container').forEach(function(el){
                  setImportant(el,'background-color','#fff');
                });
                document.querySelectorAll('.page-football--worldcup').forEach(function(el){
                  setImportant(el,'--navigator-top','0px');
                  setImportant(el,'height','100vh');
                  setImportant(el,'max-height','100vh');
                  setImportant(el,'min-height','100vh');
                });
                document.querySelectorAll('.page-football--worldcup .loading-container').forEach(function(el){
                  setImportant(el,'top','0px');
                  setImportant(el,'height','100%');
                });
                ['.page-football--worldcup','.page-football--worldcup .football-worldcup-home','.page-football--worldcup .worldcup-container','.page-football--worldcup .worldcup-swiper-wrap','.page-football--worldcup .worldcup-swiper','.page-football--worldcup .swiper-wrapper','.page-football--worldcup .swiper-slide','.page-football--worldcup .tab-content-integral','.page-football--worldcup .tab-content-schedule','.page-football--worldcup .tab-content-rank','.page-football--worldcup .tab-content-player'].forEach(function(selector){
                  document.querySelectorAll(selector).forEach(function(el){
                    setImportant(el,'padding-bottom','0px');
                    setImportant(el,'margin-bottom','0px');
                  });
                });
                document.querySelectorAll('.data-container--worldcup-hero').forEach(function(el){
                  setImportant(el,'--worldcup-nav-bg','transparent');
                  setImportant(el,'background-color','#fff');
                  setImportant(el,'background-image',softHeroBackground);
                  setImportant(el,'background-size','100% 58vw');
                  setImportant(el,'background-repeat','no-repeat');
                  setImportant(el,'background-position','top');
                });
                function paintStageBackground(el){
                  setImportant(el,'background-color','transparent');
                  setImportant(el,'background-image','none');
                  setImportant(el,'box-shadow','none');
                  setImportant(el,'position','relative');
                }
                document.querySelectorAll('.page-football--worldcup .football-worldcup-home').forEach(function(el){
                  setImportant(el,'background','transparent');
                  setImportant(el,'position','relative');
                });
                document.querySelectorAll('.page-football--worldcup .worldcup-tabs,.data-container--worldcup-hero .worldcup-tabs,.page-football--worldcup .countdown-strip,.page-football--worldcup .integral-main-tabs,.page-football--worldcup .top-btn,.page-football--worldcup .tab-content-integral>.top-btn,.page-football--worldcup .worldcup-integral>.top-btn,.page-football--worldcup .integral-content-container>.top-btn,.page-football--worldcup .integral-content>.top-btn').forEach(function(el){
                  paintStageBackground(el);
                });
                document.querySelectorAll('.page-football--worldcup .worldcup-countdown-card').forEach(function(el){
                  setImportant(el,'background','rgba(255,255,255,.78)');
                  setImportant(el,'border-color','rgba(76,113,190,.18)');
                  setImportant(el,'position','relative');
                  setImportant(el,'z-index','2');
                });
                document.querySelectorAll('.page-football--worldcup *').forEach(function(el){
                  var text=(el.textContent||'').replace(/\s+/g,'').trim();
                  if(text.indexOf('\u5c0f\u7ec4\u8d5b')<0||text.indexOf('\u6dd8\u6c70\u8d5b')<0||text.length>20) return;
                  var target=el;
                  for(var i=0;i<4&&target.parentElement;i++){
                    var parentText=(target.parentElement.textContent||'').replace(/\s+/g,'').trim();
                    if(parentText.indexOf('\u5c0f\u7ec4\u8d5b')>=0&&parentText.indexOf('\u6dd8\u6c70\u8d5b')>=0&&parentText.length<=30){
                      target=target.parentElement;
                    }else{
                      break;
                    }
                  }
                  paintStageBackground(target);
                });
                document.querySelectorAll('.page-football--worldcup .worldcup-integral,.page-football--worldcup .integral-content-container').forEach(function(el){
                  setImportant(el,'background','transparent');
                });
                document.querySelectorAll('.page-football--worldcup .integral-content,.page-football--worldcup .schedule-content,.page-football--worldcup .schedule-container,.page-football--worldcup .match-container,.page-football--worldcup .rank-content,.page-football--worldcup .player-content,.page-football--worldcup #match-chart-bottom,.page-football--worldcup .bottom-box,.page-football--worldcup .rank-box-wrap').forEach(function(el){
                  setImportant(el,'background','#fff');
                  setImportant(el,'padding-bottom','0px');
                  setImportant(el,'margin-bottom','0px');
                });
                fixWorldCupPlaceholderLogos();
              }
              function cleanExternalOverlays(){
                document.querySelectorAll('a[target="_blank"]').forEach(function(a){a.removeAttribute('target');});
                document.querySelectorAll('iframe,ins').forEach(function(el){
                  var src=(el.getAttribute('src')||'').toLowerCase();
                  var idClass=((el.id||'')+' '+(el.className||'')).toLowerCase();
                  if(src.indexOf('hm.baidu.com')>=0||src.indexOf('doubleclick')>=0||src.indexOf('googlesyndication')>=0||idClass.indexOf('advert')>=0||idClass.indexOf('ad-')>=0){
                    el.remove();
                  }
                });
              }
              window.open=function(){return null;};
              rememberOriginalHeroBackground(document.querySelector('.data-container--worldcup-hero'));
              installStyle();
              hideSeasonSelectors();
              forceWorldCupLayout();
              cleanExternalOverlays();
              if(!window.__tyzbWorldCupClientFixObserver){
                window.__tyzbWorldCupClientFixObserver=new MutationObserver(function(){
                  rememberOriginalHeroBackground(document.querySelector('.data-container--worldcup-hero'));
                  installStyle();
                  hideSeasonSelectors();
                  forceWorldCupLayout();
                  cleanExternalOverlays();
                });
                window.__tyzbWorldCupClientFixObserver.observe(document.documentElement,{childList:true,subtree:true,attributes:true,attributeFilter:['src','href','target','class']});
              }
            })();
            """

        /**
         * Opens the activity on the given page name, defaulting to PAGE_INTEGRAL.
         */
        fun start(context: Context, page: String = PAGE_INTEGRAL) {
            context.startActivity(Intent(context, KWorldCupWebActivity::class.java).apply {
                putExtra(EXTRA_PAGE, page)
            })
        }
    }

    /**
     * Null until initView creates it, so the lifecycle and back handling reach it through safe
     * calls.
     */
    var agentWeb: AgentWeb? = null
    /**
     * Most recent competition page seen by rememberPageUrl; it is the second fallback candidate.
     */
    var lastWorldCupUrl = ""
    /**
     * Updated only after inspectFinishedDocumentPage finds that the page body is not API JSON; it
     * is the first fallback candidate.
     */
    var lastGoodWorldCupUrl = ""
    /**
     * Normalized URL of the current managed document. Back handling uses it when the WebView
     * reports no URL, and recovery sets it to the fallback before loading.
     */
    var currentPageUrl = ""
    /**
     * URL built in initView. It is the third fallback candidate and the base URL for the blank
     * recovery page.
     */
    var initialUrl = ""
    /**
     * Set when a recovery starts and cleared when a page passes inspection; together with the two
     * fields below it forms the BAD_PAGE_RECOVER_WINDOW_MS throttle.
     */
    var recoveringBadPage = false
    var lastBadPageUrl = ""
    var lastBadPageAt = 0L
    /**
     * Path prefixes that shouldBlockNavigation allows on managed hosts. For example,
     * /main/football/110 passes, while /user/login on the same host is blocked.
     */
    val allowedProxyPaths = listOf(
        "/api/football/worldcup/",
        "/api/football/competition/",
        "/api/football/proxy/",
        "/api/football/ews/",
        "/api/football/image/",
        "/main/football/"
    )
    /**
     * Hosts exempted from the sub-resource rule in shouldBlockResource that blocks the other hosts
     * of their parent domain.
     */
    val allowedExternalResourceHosts = setOf(
        "sportdata.500.com",
        "ews.500.com",
        "www.500cache.com",
        "500cache.com"
    )
    /**
     * A sub-resource is blocked when its host equals an entry or ends with "." plus the entry. So
     * an entry a.com blocks cdn.a.com but not xa.com.
     */
    val blockedResourceHosts = listOf(
        "hm.baidu.com",
        "pos.baidu.com",
        "cpro.baidu.com",
        "doubleclick.net",
        "googlesyndication.com",
        "google-analytics.com",
        "cnzz.com",
        "admaster.com",
        "tanx.com",
        "alimama.com",
        "gdt.qq.com",
        "soft.500.com",
        "app-m.500.com",
        "app-user-m.500.com",
        "app-wx.500.com",
        "app-live-m.500.com",
        "app-trade-m.500.com",
        "app-sportdata.500.com"
    )
    /**
     * Matched as substrings of the lowercased path of a sub-resource; any match blocks it, for
     * example a path ending in .apk.
     */
    val blockedResourcePathParts = listOf(
        "/baidutongji",
        "/hm.js",
        "/ads/",
        "/advert",
        "/adserver",
        "google-analytics",
        "download500app",
        ".apk"
    )

    /**
     * Routes WebView events into the shared URL state, the rewrite and block rules, and bad-page
     * recovery.
     */
    val worldCupWebViewClient = object : WebViewClient() {
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            // Records each history URL, but only when it is a managed document page.
            rememberPageUrlIfDocument(url.orEmpty())
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Only main-frame failures start recovery, so a failed image or script does not
            // replace the whole page.
            if (request?.isForMainFrame == true) {
                recoverFromBadMainFrame(view, request.url?.toString().orEmpty())
            }
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // This overload carries no frame information, so every failing URL is passed on;
            // recoverFromBadMainFrame still ignores URLs that are not managed documents.
            recoverFromBadMainFrame(view, failingUrl.orEmpty())
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            // HTTP error statuses on the main document, such as 404 or 500, are treated the same
            // as network failures.
            if (request?.isForMainFrame == true) {
                recoverFromBadMainFrame(view, request.url?.toString().orEmpty())
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            val pageUrl = url.orEmpty()
            if (view == null) return
            // The fix script runs on every finished page. Managed pages are then checked
            // asynchronously before they are trusted as good fallbacks.
            applyWorldCupClientFixes(view)
            if (isManagedDocumentPage(pageUrl)) {
                inspectFinishedDocumentPage(view, pageUrl)
            } else {
                rememberPageUrl(pageUrl)
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Sub-frame navigations return false and are left to the WebView, so iframes are
            // neither rewritten nor blocked here.
            if (request != null && !request.isForMainFrame) return false
            return handleUrlLoading(view, request?.url?.toString().orEmpty())
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // This overload has no frame information, so every URL goes through handleUrlLoading.
            return handleUrlLoading(view, url.orEmpty())
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            val url = request?.url?.toString().orEmpty()
            // When a main-frame football URL has a different managed form, the reply is a tiny
            // HTML page that calls location.replace. The WebView then moves to the managed URL
            // without keeping the original in its history. The it != url check prevents an endless
            // redirect to the same URL.
            if (request?.isForMainFrame == true) {
                toManagedFootballUrl(url)?.takeIf { it.isNotBlank() && it != url }?.let { redirectUrl ->
                    rememberPageUrlIfDocument(redirectUrl)
                    return redirectWebResourceResponse(redirectUrl)
                }
            }
            // Every other request, including main-frame ones with no rewrite, passes the block
            // rules; a blocked request receives an empty body.
            if (shouldBlockResource(url, fromMainFrame = request?.isForMainFrame == true)) {
                return emptyWebResourceResponse()
            }
            return super.shouldInterceptRequest(view, request)
        }

        @Suppress("DEPRECATION")
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            // This overload has no frame information, so every request is judged as a
            // sub-resource.
            val shouldBlock = shouldBlockResource(url.orEmpty(), fromMainFrame = false)
            if (shouldBlock) {
                return emptyWebResourceResponse()
            }
            return super.shouldInterceptRequest(view, url)
        }
    }

    override fun initObserve() {
        // The view model resolves bridge payloads into these values. Only a match with a non-blank
        // id opens the native detail screen; null or empty results are ignored.
        viewModel.nativeMatch.observe(this) { item ->
            if (item != null && item.matchId.isNotBlank()) {
                KFootballDetailActivity.start(this, item)
            }
        }

        viewModel.nativeTeam.observe(this) { team ->
            if (team != null && team.teamId > 0) {
                KTeamDetailActivity.start(
                    context = this,
                    teamId = team.teamId,
                    teamName = team.teamName,
                    teamLogo = team.teamLogo,
                    sport = team.sport.ifBlank { "football" },
                    competitionId = team.competitionId
                )
            }
        }

        viewModel.errorMsg.observe(this) { msg ->
            if (!msg.isNullOrBlank()) showToast(msg)
        }
    }

    override fun onBack() {
        // The base hook, the dispatcher callback and the back icon all route to one handler, so
        // each back path gives the same result.
        handleWorldCupBackPressed()
    }

    override fun initView(binding: KActivityLocalWebBinding) {
        // A missing extra becomes an empty page name, which is handed to PageUrls.worldCupUrl as
        // it is.
        val pageType = intent.getStringExtra(EXTRA_PAGE).orEmpty()
        this.binding.tvTitle.text = appString(R.string.world_cup_web_title)
        window.navigationBarColor = Color.WHITE
        // The light navigation-bar flag exists from API 26 onward, and it keeps the bar icons dark
        // on the white bar set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        binding.root.setBackgroundColor(Color.WHITE)
        binding.layoutWebContainer.setBackgroundColor(Color.WHITE)
        this.binding.ivBack.click {
            handleWorldCupBackPressed()
        }

        // The callback is enabled and tied to this activity's lifecycle, so system back always
        // reaches handleWorldCupBackPressed instead of the default finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleWorldCupBackPressed()
            }
        })

        // Builds the WebView inside layoutWebContainer at full size with this class's client. The
        // bridge is registered under the name tyzbWorldCup, so page scripts call openMatch and
        // openTeam on that object.
        val preAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                this.binding.layoutWebContainer,
                -1,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator(0)
            .setWebViewClient(worldCupWebViewClient)
            .addJavascriptInterface("tyzbWorldCup", WorldCupBridge())
            .createAgentWeb()
            .ready()

        agentWeb = preAgentWeb.get()
        // JavaScript must be on for the injected script and the bridge. Pop-up windows are
        // disabled alongside the script's window.open override. LOAD_NO_CACHE together with
        // clearWebCache below makes each load fetch fresh content.
        agentWeb?.webCreator?.webView?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = false
            setSupportMultipleWindows(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        agentWeb?.webCreator?.webView?.apply {
            setBackgroundColor(Color.WHITE)
            setPadding(0, 0, 0, 0)
            clipToPadding = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        agentWeb?.clearWebCache()
        // All four URL fields start equal to the first URL, so fallback and back handling have a
        // target before any page finishes.
        val url = PageUrls.worldCupUrl(pageType)
        initialUrl = url
        lastWorldCupUrl = url
        lastGoodWorldCupUrl = url
        currentPageUrl = url
        // Loading starts only after the settings and fields above are in place, because the
        // client's callbacks read them.
        preAgentWeb.go(url)
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, so each method posts
     * to the UI thread before touching the view model; a null payload becomes an empty string.
     */
    inner class WorldCupBridge {
        @JavascriptInterface
        fun openMatch(rawMatch: String?) {
            runOnUiThread {
                viewModel.resolveNativeMatch(rawMatch.orEmpty())
            }
        }

        @JavascriptInterface
        fun openTeam(rawTeam: String?) {
            runOnUiThread {
                viewModel.resolveNativeTeam(rawTeam.orEmpty())
            }
        }
    }

    /**
     * Returns true when this method takes over the navigation or blocks it, and false to let the
     * WebView load the URL. For example, a link to /football/team/123?x=1 on a football host loads
     * primaryHost + /api/football/proxy/page/football/team/123?x=1 and returns true.
     */
    fun handleUrlLoading(view: WebView?, url: String): Boolean {
        val managedUrl = toManagedFootballUrl(url)
        if (!managedUrl.isNullOrBlank() && managedUrl != url) {
            rememberPageUrlIfDocument(managedUrl)
            view?.loadUrl(managedUrl)
            return true
        }
        // The unchanged URL is remembered before the block decision. The result of
        // shouldBlockNavigation is returned as is, so true cancels the load.
        rememberPageUrlIfDocument(url)
        return shouldBlockNavigation(url)
    }

    /**
     * Stores the normalized form. Competition pages also update lastWorldCupUrl, while team and
     * player pages update only currentPageUrl.
     */
    fun rememberPageUrl(url: String) {
        if (url.isBlank()) return
        val normalizedUrl = toManagedFootballUrl(url) ?: url
        if (!isManagedDocumentPage(normalizedUrl)) return
        currentPageUrl = normalizedUrl
        if (isWorldCupCompetitionPage(normalizedUrl)) lastWorldCupUrl = normalizedUrl
    }

    fun rememberPageUrlIfDocument(url: String) {
        // rememberPageUrl repeats this check after normalizing, so either entry point leaves
        // non-managed URLs unrecorded.
        if (isManagedDocumentPage(url)) {
            rememberPageUrl(url)
        }
    }

    fun shouldBlockResource(url: String, fromMainFrame: Boolean): Boolean {
        // Blank, about:, data: and blob: URLs are always allowed, because they carry no remote
        // host to judge.
        if (url.isBlank() || url.startsWith("about:") || url.startsWith("data:") || url.startsWith("blob:")) {
            return false
        }
        // A URL that cannot be parsed, or that has no scheme or a non-http(s) scheme, is blocked.
        val uri = runCatching { url.toUri() }.getOrNull() ?: return true
        val scheme = uri.scheme ?: return true
        if (scheme != "http" && scheme != "https") return true
        // Main-frame requests follow the navigation rules. Football URLs that can be rewritten are
        // allowed here because shouldInterceptRequest handles them first.
        if (fromMainFrame) {
            if (toManagedFootballUrl(url) != null) return false
            return shouldBlockNavigation(url)
        }
        val host = uri.host.orEmpty().lowercase()
        val path = uri.path.orEmpty().lowercase()
        if (blockedResourceHosts.any { host == it || host.endsWith(".$it") }) return true
        if (blockedResourcePathParts.any { path.contains(it) }) return true
        // Any other host under the parent domain checked here is blocked unless it is managed or
        // listed in allowedExternalResourceHosts; hosts outside that domain pass.
        if (!isManagedHost(host) && host !in allowedExternalResourceHosts && (host == "500.com" || host.endsWith(".500.com"))) {
            return true
        }
        return false
    }

    fun shouldBlockNavigation(url: String): Boolean {
        // Blank, about: and javascript: URLs are never blocked. Unparseable URLs and non-http(s)
        // schemes are always blocked.
        if (url.isBlank() || url.startsWith("about:") || url.startsWith("javascript:")) return false
        val uri = runCatching { url.toUri() }.getOrNull() ?: return true
        val scheme = uri.scheme ?: return true
        if (scheme != "http" && scheme != "https") return true
        val path = uri.path.orEmpty()
        val host = uri.host.orEmpty()
        if (isManagedHost(host) && allowedProxyPaths.isNotEmpty()) {
            return allowedProxyPaths.none { path.startsWith(it) }
        }
        return true
    }

    override fun onResume() {
        // Forwards the activity's resume, pause and destroy to the AgentWeb lifecycle so the
        // WebView follows the activity.
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    fun applyWorldCupClientFixes(webView: WebView) {
        // The script's result is ignored (null callback). Running it again on each page is
        // harmless because of the script's own id and observer guards.
        webView.evaluateJavascript(
            WORLD_CUP_CLIENT_FIX_SCRIPT,
            null
        )
    }

    /**
     * Reads up to the first 200 characters of the body text. The callback drops its result if the
     * WebView has moved to another URL meanwhile, so a stale check neither starts recovery nor
     * clears history.
     */
    fun inspectFinishedDocumentPage(webView: WebView, pageUrl: String) {
        webView.evaluateJavascript(
            "(function(){var text=(document.body&&document.body.innerText||'').trim();return text.slice(0,200);})()"
        ) { raw ->
            if (webView.url.orEmpty() != pageUrl) return@evaluateJavascript

            val bodyText = decodeJsString(raw)
            if (looksLikeApiJsonPage(bodyText)) {
                recoverFromBadMainFrame(webView, pageUrl)
                return@evaluateJavascript
            }

            // A page that passes inspection ends the current recovery and is remembered. A
            // competition page also becomes the last good fallback, and the WebView history is
            // cleared.
            recoveringBadPage = false
            rememberPageUrl(pageUrl)
            if (isWorldCupCompetitionPage(pageUrl)) {
                lastGoodWorldCupUrl = pageUrl
                webView.clearHistory()
            }
        }
    }

    /**
     * evaluateJavascript returns a JSON-encoded value, so a string arrives quoted with escapes.
     * Wrapping it in [] and parsing it as an array decodes it; for example, the raw "\"abc\""
     * gives abc. The value "null" gives "", and a parse failure returns raw unchanged.
     */
    fun decodeJsString(raw: String?): String {
        if (raw.isNullOrBlank() || raw == "null") return ""
        return runCatching { JSONArray("[$raw]").optString(0) }.getOrDefault(raw)
    }

    /**
     * Heuristic for a page that shows an API error body instead of HTML. For example,
     * {"code":500,"msg":"x"} returns true, while text that does not start with { returns false.
     */
    fun looksLikeApiJsonPage(text: String): Boolean {
        val value = text.trim()
        return value.startsWith("{") && value.contains("\"code\"") && value.contains("\"msg\"")
    }

    fun recoverFromBadMainFrame(webView: WebView?, badUrl: String) {
        // Ignores a missing WebView and URLs that are not managed documents, then applies the
        // throttle before recording this failure.
        if (webView == null || !isManagedDocumentPage(badUrl)) return
        val now = System.currentTimeMillis()
        if (recoveringBadPage && badUrl == lastBadPageUrl && now - lastBadPageAt < BAD_PAGE_RECOVER_WINDOW_MS) {
            return
        }
        recoveringBadPage = true
        lastBadPageUrl = badUrl
        lastBadPageAt = now

        // The fallback excludes the failing URL. currentPageUrl is set first so that back handling
        // during the load already sees the target.
        val fallbackUrl = fallbackWorldCupUrl(badUrl)
        currentPageUrl = fallbackUrl
        webView.stopLoading()
        // When the only candidate equals the failing URL, the blank document is loaded with
        // initialUrl as its base URL instead of retrying the same URL.
        if (fallbackUrl == badUrl) {
            webView.loadDataWithBaseURL(
                initialUrl.ifBlank { fallbackUrl },
                EMPTY_WORLD_CUP_HTML,
                "text/html",
                "UTF-8",
                null
            )
        } else {
            webView.loadUrl(fallbackUrl)
        }
    }

    /**
     * Normalizes the URL first, then matches its path against the competition, team and player
     * prefixes in both the direct and proxied forms. For example, /football/team/5 on a football
     * host normalizes to /api/football/proxy/page/football/team/5, which matches. A parse failure
     * gives an empty path and false.
     */
    fun isManagedDocumentPage(url: String): Boolean {
        if (url.isBlank() || url.startsWith("about:") || url.startsWith("javascript:")) return false
        val normalizedUrl = toManagedFootballUrl(url) ?: url
        val path = runCatching { normalizedUrl.toUri().path.orEmpty() }.getOrDefault("")
        return path.startsWith(WORLD_CUP_STABLE_PATH) ||
            path.startsWith(WORLD_CUP_MAIN_PATH_PREFIX) ||
            path.startsWith(WORLD_CUP_OLD_PATH_PREFIX) ||
            path.startsWith("/api/football/competition/110") ||
            path.startsWith(WORLD_CUP_STABLE_PATH) ||
            path.startsWith("/api/football/proxy/page/main/football/110") ||
            path.startsWith("/api/football/proxy/page/football/competition/110") ||
            path.startsWith("/football/team/") ||
            path.startsWith("/api/football/proxy/page/football/team/") ||
            path.startsWith("/football/player/") ||
            path.startsWith("/api/football/proxy/page/football/player/")
    }

    fun fallbackWorldCupUrl(excludedUrl: String): String {
        // Candidates are tried in priority order with blanks and duplicates removed, and the first
        // one that differs from the excluded URL wins. For example, with lastGood = A,
        // lastWorldCup = A, initial = B and A excluded, the result is B. If every candidate equals
        // the excluded URL, that URL is returned and callers check for it; an empty list gives "".
        val candidates = listOf(lastGoodWorldCupUrl, lastWorldCupUrl, initialUrl, PageUrls.worldCupUrl(PAGE_INTEGRAL))
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
        return candidates.firstOrNull { it != excludedUrl } ?: candidates.firstOrNull().orEmpty()
    }

    /**
     * Blocked requests complete with an empty text/plain body instead of failing.
     */
    fun emptyWebResourceResponse(): WebResourceResponse {
        return WebResourceResponse(
            "text/plain",
            "UTF-8",
            ByteArrayInputStream(ByteArray(0))
        )
    }

    /**
     * JSONObject.quote escapes quotes and backslashes, so the URL is emitted as a single
     * JavaScript string literal.
     */
    fun redirectWebResourceResponse(url: String): WebResourceResponse {
        val html = """
            <!doctype html>
            <html>
            <head>
              <meta charset="UTF-8">
              <meta name="viewport" content="width=device-width,initial-scale=1">
              <script>location.replace(${JSONObject.quote(url)});</script>
            </head>
            <body></body>
            </html>
        """.trimIndent()
        return WebResourceResponse(
            "text/html",
            "UTF-8",
            ByteArrayInputStream(html.toByteArray(Charsets.UTF_8))
        )
    }

    fun isManagedHost(host: String): Boolean {
        // A host is managed when it equals, ignoring case, the host part of
        // HostManager.primaryHost, or when HostManager.isManagedHost accepts it.
        val stableHost = runCatching { HostManager.primaryHost.toUri().host.orEmpty() }.getOrDefault("")
        return host.equals(stableHost, ignoreCase = true) || HostManager.isManagedHost(host)
    }

    fun toManagedFootballUrl(url: String): String? {
        // Returns null for blank, about:, javascript:, unparseable or non-http(s) URLs, and for
        // hosts that isFootballHost rejects.
        if (url.isBlank() || url.startsWith("about:") || url.startsWith("javascript:")) return null
        val uri = runCatching { url.toUri() }.getOrNull() ?: return null
        val scheme = uri.scheme ?: return null
        if (scheme != "http" && scheme != "https") return null
        val path = uri.path.orEmpty()
        val host = uri.host.orEmpty()
        if (!isFootballHost(host)) return null
        // A stable-path URL is returned unchanged, query included.
        if (path == WORLD_CUP_STABLE_PATH) return url
        // encodedQuery keeps the original percent-encoding. Together with trimming the trailing
        // slash from primaryHost, the concatenations below produce a single slash and an unaltered
        // query.
        val query = uri.encodedQuery.orEmpty().takeIf { it.isNotBlank() }?.let { "?$it" }.orEmpty()
        val stableHost = HostManager.primaryHost.trimEnd('/')

        // Competition pages map to PageUrls.worldCupUrl and drop the query. For example,
        // /football/competition/110/schedule gives worldCupUrl("schedule"). Callers compare the
        // result with the input, so a URL that is already in this form is not reloaded.
        worldCupPageFromPath(path)?.let { return PageUrls.worldCupUrl(it) }
        // Team and player pages move under the proxy page path, for example /football/team/5?a=1
        // becomes primaryHost + /api/football/proxy/page/football/team/5?a=1. A URL already in
        // proxied form does not start with these paths and returns null.
        if (path.startsWith("/football/team/") || path.startsWith("/football/player/")) {
            return "$stableHost/api/football/proxy/page${path}$query"
        }
        if (path.startsWith("/football/competition/")) {
            // Other competitions get an /api prefix, for example /football/competition/99/x
            // becomes primaryHost + /api/football/competition/99/x.
            return "$stableHost/api${path}$query"
        }
        return null
    }

    fun isWorldCupCompetitionPage(url: String): Boolean {
        // Uses the raw path; worldCupPageFromPath strips the /api and proxy prefixes itself, so
        // the direct and proxied forms both count.
        val path = runCatching { url.toUri().path.orEmpty() }.getOrDefault("")
        return worldCupPageFromPath(path) != null
    }

    fun isFootballHost(host: String): Boolean {
        if (host.isBlank()) return false
        // Accepts the primary host, one fixed external data host, or any host that HostManager
        // manages; a blank host is always rejected.
        val stableHost = runCatching { HostManager.primaryHost.toUri().host.orEmpty() }.getOrDefault("")
        return host.equals(stableHost, ignoreCase = true) ||
            host.equals("sportdata.500.com", ignoreCase = true) ||
            HostManager.isManagedHost(host)
    }

    fun isFootballDetailPage(url: String): Boolean {
        if (url.isBlank() || url.startsWith("about:") || url.startsWith("javascript:")) return false
        // Normalizes the URL, then strips the proxy prefix, so both /football/player/7 and its
        // proxied form count as detail pages.
        val normalizedUrl = toManagedFootballUrl(url) ?: url
        val path = runCatching { normalizedUrl.toUri().path.orEmpty() }.getOrDefault("")
        val competitionPath = normalizeFootballDocumentPath(path)
        return competitionPath.startsWith("/football/team/") ||
            competitionPath.startsWith("/football/player/")
    }

    fun normalizeFootballDocumentPath(path: String): String {
        // The proxy prefix must be checked before the plain /api/ case. Otherwise
        // /api/football/proxy/page/football/team/5 would become
        // /football/proxy/page/football/team/5 instead of /football/team/5.
        return when {
            path.startsWith("/api/football/proxy/page/") ->
                path.substringAfter("/api/football/proxy/page")
            path.startsWith("/api/") -> path.substringAfter("/api")
            else -> path
        }
    }

    fun worldCupPageFromPath(path: String): String? {
        val competitionPath = normalizeFootballDocumentPath(path)
        // The stable path is checked both raw and normalized, so that /api/football/worldcup/page
        // and its stripped form /football/worldcup/page are both caught.
        if (path == WORLD_CUP_STABLE_PATH || competitionPath == WORLD_CUP_STABLE_PATH) {
            return PAGE_INTEGRAL
        }
        // For example, /main/football/110/123/rank gives the segments 123 and rank and returns
        // rank. Paths under neither prefix return null.
        val page = when {
            competitionPath.startsWith(WORLD_CUP_MAIN_PATH_PREFIX) ->
                worldCupPageSegment(competitionPath, WORLD_CUP_MAIN_PATH_PREFIX)

            competitionPath.startsWith(WORLD_CUP_OLD_PATH_PREFIX) ->
                worldCupPageSegment(competitionPath, WORLD_CUP_OLD_PATH_PREFIX)

            else -> return null
        }
        // Unknown or empty page names fall back to PAGE_INTEGRAL, so any path under a competition
        // prefix still maps to a page.
        return when (page) {
            PAGE_PLAYER, PAGE_SCHEDULE, PAGE_RANK, PAGE_OVERVIEW, PAGE_INTEGRAL -> page
            else -> PAGE_INTEGRAL
        }
    }

    // A leading all-digit segment is skipped so the page name that follows it is returned.
    fun worldCupPageSegment(path: String, prefix: String): String {
        val segments = path.substringAfter(prefix)
            .trim('/')
            .split('/')
            .filter { it.isNotBlank() }
        // An empty segment list gives an empty first segment, for which all() is true.
        // getOrNull(1) then returns "", which the caller turns into PAGE_INTEGRAL.
        val firstSegment = segments.firstOrNull().orEmpty()
        return if (firstSegment.all { it.isDigit() }) {
            segments.getOrNull(1).orEmpty()
        } else {
            segments.firstOrNull().orEmpty()
        }
    }

    /**
     * Uses the WebView's URL, or currentPageUrl when that is blank, in normalized form. A team or
     * player page returns to a competition page; any other page closes the activity, and the
     * WebView's own back stack is never used.
     */
    fun handleWorldCupBackPressed() {
        val webView = agentWeb?.webCreator?.webView
        val loadedUrl = webView?.url.orEmpty().ifBlank { currentPageUrl }
        val pageUrl = normalizeManagedUrl(loadedUrl)
        if (webView != null && shouldReturnToWorldCupPage(pageUrl)) {
            returnToWorldCupPage(webView, pageUrl)
            return
        }
        finish()
    }

    /**
     * Loads the best fallback competition page. If the fallback is blank or equal to the current
     * page, the activity closes instead of reloading the same page.
     */
    fun returnToWorldCupPage(webView: WebView, currentPageUrl: String) {
        val fallbackUrl = fallbackWorldCupUrl(currentPageUrl)
        if (fallbackUrl.isNotBlank() && fallbackUrl != currentPageUrl) {
            this.currentPageUrl = fallbackUrl
            webView.stopLoading()
            webView.loadUrl(fallbackUrl)
        } else {
            finish()
        }
    }

    fun shouldReturnToWorldCupPage(url: String): Boolean {
        // True only for team or player detail pages, for example a proxied /football/team/5;
        // competition pages return false, so back on them closes the activity.
        return url.isNotBlank() && !isWorldCupCompetitionPage(url) && isFootballDetailPage(url)
    }

    fun normalizeManagedUrl(url: String): String {
        // Returns the managed form when toManagedFootballUrl gives one, and otherwise the URL
        // unchanged.
        return toManagedFootballUrl(url) ?: url
    }
}
