/*
 * Holds typed references to the views of the activity_language layout so callers can reach them
 * without repeated id lookups. A caller either inflates the layout through one of the two inflate
 * methods or passes an already inflated root to bind; both paths end in bind, which looks up every
 * required child by id and then hands them all to the private constructor. Lookups stop at the
 * first absent view, and bind throws instead of returning a partial object, so every public field
 * of a returned instance is non-null. The nested app bar is wrapped in its own
 * AppBarLeftBackBinding rather than kept as a raw view.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * All fields are final and set once in the private constructor, so an instance stays tied to the
 * view tree it was built from, and instances can only be made through bind.
 */
public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final LinearLayout chineseLayout;

  @NonNull
  public final TextView chineseTitle;

  @NonNull
  public final LinearLayout englishLayout;

  @NonNull
  public final TextView englishTitle;

  @NonNull
  public final LinearLayout finishLayout;

  @NonNull
  public final TextView finishTitle;

  /**
   * Flag image fields are named after their layout ids as they stand, such as flag_sweden for
   * flagSweden, and these stems do not all match the row fields, for example swedishLayout.
   */
  @NonNull
  public final ImageView flagChinese;

  @NonNull
  public final ImageView flagFinish;

  @NonNull
  public final ImageView flagFrench;

  @NonNull
  public final ImageView flagGerman;

  @NonNull
  public final ImageView flagIndian;

  @NonNull
  public final ImageView flagItalian;

  @NonNull
  public final ImageView flagLithuanian;

  @NonNull
  public final ImageView flagNetherland;

  @NonNull
  public final ImageView flagPolish;

  @NonNull
  public final ImageView flagRussian;

  @NonNull
  public final ImageView flagSpanish;

  @NonNull
  public final ImageView flagSweden;

  @NonNull
  public final ImageView flagTurkey;

  @NonNull
  public final ImageView flagUk;

  @NonNull
  public final LinearLayout frenchLayout;

  @NonNull
  public final TextView frenchTitle;

  @NonNull
  public final LinearLayout germanLayout;

  @NonNull
  public final TextView germanTitle;

  @NonNull
  public final LinearLayout indianLayout;

  @NonNull
  public final TextView indianTitle;

  @NonNull
  public final LinearLayout italianLayout;

  @NonNull
  public final TextView italianTitle;

  /**
   * Required like the rest: bind fails if language_header is absent from the layout.
   */
  @NonNull
  public final TextView languageHeader;

  @NonNull
  public final LinearLayout lithuanianLayout;

  @NonNull
  public final TextView lithuanianTitle;

  @NonNull
  public final LinearLayout netherlandLayout;

  @NonNull
  public final TextView netherlandTitle;

  @NonNull
  public final LinearLayout polishLayout;

  @NonNull
  public final TextView polishTitle;

  @NonNull
  public final LinearLayout russianLayout;

  @NonNull
  public final TextView russianTitle;

  @NonNull
  public final LinearLayout spanishLayout;

  @NonNull
  public final TextView spanishTitle;

  @NonNull
  public final LinearLayout swedishLayout;

  @NonNull
  public final TextView swedishTitle;

  @NonNull
  public final LinearLayout turkeyLayout;

  @NonNull
  public final TextView turkeyTitle;

  /**
   * Parameters come in the same order bind resolves them; bind is the only caller because the
   * constructor is private, and it passes only views it has already checked for null.
   */
  private ActivityLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLeftBackBinding appBar, @NonNull LinearLayout chineseLayout,
      @NonNull TextView chineseTitle, @NonNull LinearLayout englishLayout,
      @NonNull TextView englishTitle, @NonNull LinearLayout finishLayout,
      @NonNull TextView finishTitle, @NonNull ImageView flagChinese, @NonNull ImageView flagFinish,
      @NonNull ImageView flagFrench, @NonNull ImageView flagGerman, @NonNull ImageView flagIndian,
      @NonNull ImageView flagItalian, @NonNull ImageView flagLithuanian,
      @NonNull ImageView flagNetherland, @NonNull ImageView flagPolish, @NonNull ImageView flagRussian,
      @NonNull ImageView flagSpanish, @NonNull ImageView flagSweden, @NonNull ImageView flagTurkey,
      @NonNull ImageView flagUk, @NonNull LinearLayout frenchLayout, @NonNull TextView frenchTitle,
      @NonNull LinearLayout germanLayout, @NonNull TextView germanTitle,
      @NonNull LinearLayout indianLayout, @NonNull TextView indianTitle,
      @NonNull LinearLayout italianLayout, @NonNull TextView italianTitle,
      @NonNull TextView languageHeader, @NonNull LinearLayout lithuanianLayout,
      @NonNull TextView lithuanianTitle, @NonNull LinearLayout netherlandLayout,
      @NonNull TextView netherlandTitle, @NonNull LinearLayout polishLayout,
      @NonNull TextView polishTitle, @NonNull LinearLayout russianLayout,
      @NonNull TextView russianTitle, @NonNull LinearLayout spanishLayout,
      @NonNull TextView spanishTitle, @NonNull LinearLayout swedishLayout,
      @NonNull TextView swedishTitle, @NonNull LinearLayout turkeyLayout,
      @NonNull TextView turkeyTitle) {
    // Plain assignments only, so building the binding does not change any view or the layout.
    this.rootView = rootView;
    this.appBar = appBar;
    this.chineseLayout = chineseLayout;
    this.chineseTitle = chineseTitle;
    this.englishLayout = englishLayout;
    this.englishTitle = englishTitle;
    this.finishLayout = finishLayout;
    this.finishTitle = finishTitle;
    this.flagChinese = flagChinese;
    this.flagFinish = flagFinish;
    this.flagFrench = flagFrench;
    this.flagGerman = flagGerman;
    this.flagIndian = flagIndian;
    this.flagItalian = flagItalian;
    this.flagLithuanian = flagLithuanian;
    this.flagNetherland = flagNetherland;
    this.flagPolish = flagPolish;
    this.flagRussian = flagRussian;
    this.flagSpanish = flagSpanish;
    this.flagSweden = flagSweden;
    this.flagTurkey = flagTurkey;
    this.flagUk = flagUk;
    this.frenchLayout = frenchLayout;
    this.frenchTitle = frenchTitle;
    this.germanLayout = germanLayout;
    this.germanTitle = germanTitle;
    this.indianLayout = indianLayout;
    this.indianTitle = indianTitle;
    this.italianLayout = italianLayout;
    this.italianTitle = italianTitle;
    this.languageHeader = languageHeader;
    this.lithuanianLayout = lithuanianLayout;
    this.lithuanianTitle = lithuanianTitle;
    this.netherlandLayout = netherlandLayout;
    this.netherlandTitle = netherlandTitle;
    this.polishLayout = polishLayout;
    this.polishTitle = polishTitle;
    this.russianLayout = russianLayout;
    this.russianTitle = russianTitle;
    this.spanishLayout = spanishLayout;
    this.spanishTitle = spanishTitle;
    this.swedishLayout = swedishLayout;
    this.swedishTitle = swedishTitle;
    this.turkeyLayout = turkeyLayout;
    this.turkeyTitle = turkeyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind; adding it to a window or parent is up to the
    // caller or to the three-argument inflate.
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to build layout params from, so the root's
    // layout_ attributes are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the parent is used only to generate
    // layout params; the view is added by hand below, which keeps the returned root equal to the
    // inflated layout instead of the parent that inflate with true would return.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which requires parent to be non-null in that case.
      parent.addView(root);
    }
    // Binding happens after any attachment, so if a required view is absent the exception is
    // thrown after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block with one success exit: a failed lookup breaks out with id still holding the id
    // that was not found, and only the full success path returns from inside. Lookups follow the
    // order of the fields, so if both chinese_title and flag_uk are absent, id stops at
    // chinese_title and that is the name reported.
    missingId: {
      id = R.id.app_bar;
      // Fetched as a plain View because it is handed on to AppBarLeftBackBinding.bind instead of
      // being stored directly.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built before the remaining lookups, so this nested bind runs even if a later view in this
      // layout turns out to be absent.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.chinese_layout;
      // findChildViewById returns the view already cast to the declared local type, so a view with
      // this id but a different class fails at the cast rather than being reported as missing.
      LinearLayout chineseLayout = ViewBindings.findChildViewById(rootView, id);
      if (chineseLayout == null) {
        break missingId;
      }

      id = R.id.chinese_title;
      TextView chineseTitle = ViewBindings.findChildViewById(rootView, id);
      if (chineseTitle == null) {
        break missingId;
      }

      id = R.id.english_layout;
      LinearLayout englishLayout = ViewBindings.findChildViewById(rootView, id);
      if (englishLayout == null) {
        break missingId;
      }

      id = R.id.english_title;
      TextView englishTitle = ViewBindings.findChildViewById(rootView, id);
      if (englishTitle == null) {
        break missingId;
      }

      id = R.id.finish_layout;
      LinearLayout finishLayout = ViewBindings.findChildViewById(rootView, id);
      if (finishLayout == null) {
        break missingId;
      }

      id = R.id.finish_title;
      TextView finishTitle = ViewBindings.findChildViewById(rootView, id);
      if (finishTitle == null) {
        break missingId;
      }

      // Flag lookups follow the same pattern: each absent one ends the block with its own id
      // recorded.
      id = R.id.flag_chinese;
      ImageView flagChinese = ViewBindings.findChildViewById(rootView, id);
      if (flagChinese == null) {
        break missingId;
      }

      id = R.id.flag_finish;
      ImageView flagFinish = ViewBindings.findChildViewById(rootView, id);
      if (flagFinish == null) {
        break missingId;
      }

      id = R.id.flag_french;
      ImageView flagFrench = ViewBindings.findChildViewById(rootView, id);
      if (flagFrench == null) {
        break missingId;
      }

      id = R.id.flag_german;
      ImageView flagGerman = ViewBindings.findChildViewById(rootView, id);
      if (flagGerman == null) {
        break missingId;
      }

      id = R.id.flag_indian;
      ImageView flagIndian = ViewBindings.findChildViewById(rootView, id);
      if (flagIndian == null) {
        break missingId;
      }

      id = R.id.flag_italian;
      ImageView flagItalian = ViewBindings.findChildViewById(rootView, id);
      if (flagItalian == null) {
        break missingId;
      }

      id = R.id.flag_lithuanian;
      ImageView flagLithuanian = ViewBindings.findChildViewById(rootView, id);
      if (flagLithuanian == null) {
        break missingId;
      }

      id = R.id.flag_netherland;
      ImageView flagNetherland = ViewBindings.findChildViewById(rootView, id);
      if (flagNetherland == null) {
        break missingId;
      }

      id = R.id.flag_polish;
      ImageView flagPolish = ViewBindings.findChildViewById(rootView, id);
      if (flagPolish == null) {
        break missingId;
      }

      id = R.id.flag_russian;
      ImageView flagRussian = ViewBindings.findChildViewById(rootView, id);
      if (flagRussian == null) {
        break missingId;
      }

      id = R.id.flag_spanish;
      ImageView flagSpanish = ViewBindings.findChildViewById(rootView, id);
      if (flagSpanish == null) {
        break missingId;
      }

      id = R.id.flag_sweden;
      ImageView flagSweden = ViewBindings.findChildViewById(rootView, id);
      if (flagSweden == null) {
        break missingId;
      }

      id = R.id.flag_turkey;
      ImageView flagTurkey = ViewBindings.findChildViewById(rootView, id);
      if (flagTurkey == null) {
        break missingId;
      }

      id = R.id.flag_uk;
      ImageView flagUk = ViewBindings.findChildViewById(rootView, id);
      if (flagUk == null) {
        break missingId;
      }

      id = R.id.french_layout;
      LinearLayout frenchLayout = ViewBindings.findChildViewById(rootView, id);
      if (frenchLayout == null) {
        break missingId;
      }

      id = R.id.french_title;
      TextView frenchTitle = ViewBindings.findChildViewById(rootView, id);
      if (frenchTitle == null) {
        break missingId;
      }

      id = R.id.german_layout;
      LinearLayout germanLayout = ViewBindings.findChildViewById(rootView, id);
      if (germanLayout == null) {
        break missingId;
      }

      id = R.id.german_title;
      TextView germanTitle = ViewBindings.findChildViewById(rootView, id);
      if (germanTitle == null) {
        break missingId;
      }

      id = R.id.indian_layout;
      LinearLayout indianLayout = ViewBindings.findChildViewById(rootView, id);
      if (indianLayout == null) {
        break missingId;
      }

      id = R.id.indian_title;
      TextView indianTitle = ViewBindings.findChildViewById(rootView, id);
      if (indianTitle == null) {
        break missingId;
      }

      id = R.id.italian_layout;
      LinearLayout italianLayout = ViewBindings.findChildViewById(rootView, id);
      if (italianLayout == null) {
        break missingId;
      }

      id = R.id.italian_title;
      TextView italianTitle = ViewBindings.findChildViewById(rootView, id);
      if (italianTitle == null) {
        break missingId;
      }

      // language_header falls between the Italian and Lithuanian pairs because lookups follow
      // alphabetical field order, and that order decides which id is named when several are
      // absent.
      id = R.id.language_header;
      TextView languageHeader = ViewBindings.findChildViewById(rootView, id);
      if (languageHeader == null) {
        break missingId;
      }

      id = R.id.lithuanian_layout;
      LinearLayout lithuanianLayout = ViewBindings.findChildViewById(rootView, id);
      if (lithuanianLayout == null) {
        break missingId;
      }

      id = R.id.lithuanian_title;
      TextView lithuanianTitle = ViewBindings.findChildViewById(rootView, id);
      if (lithuanianTitle == null) {
        break missingId;
      }

      id = R.id.netherland_layout;
      LinearLayout netherlandLayout = ViewBindings.findChildViewById(rootView, id);
      if (netherlandLayout == null) {
        break missingId;
      }

      id = R.id.netherland_title;
      TextView netherlandTitle = ViewBindings.findChildViewById(rootView, id);
      if (netherlandTitle == null) {
        break missingId;
      }

      id = R.id.polish_layout;
      LinearLayout polishLayout = ViewBindings.findChildViewById(rootView, id);
      if (polishLayout == null) {
        break missingId;
      }

      id = R.id.polish_title;
      TextView polishTitle = ViewBindings.findChildViewById(rootView, id);
      if (polishTitle == null) {
        break missingId;
      }

      id = R.id.russian_layout;
      LinearLayout russianLayout = ViewBindings.findChildViewById(rootView, id);
      if (russianLayout == null) {
        break missingId;
      }

      id = R.id.russian_title;
      TextView russianTitle = ViewBindings.findChildViewById(rootView, id);
      if (russianTitle == null) {
        break missingId;
      }

      id = R.id.spanish_layout;
      LinearLayout spanishLayout = ViewBindings.findChildViewById(rootView, id);
      if (spanishLayout == null) {
        break missingId;
      }

      id = R.id.spanish_title;
      TextView spanishTitle = ViewBindings.findChildViewById(rootView, id);
      if (spanishTitle == null) {
        break missingId;
      }

      id = R.id.swedish_layout;
      LinearLayout swedishLayout = ViewBindings.findChildViewById(rootView, id);
      if (swedishLayout == null) {
        break missingId;
      }

      id = R.id.swedish_title;
      TextView swedishTitle = ViewBindings.findChildViewById(rootView, id);
      if (swedishTitle == null) {
        break missingId;
      }

      id = R.id.turkey_layout;
      LinearLayout turkeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (turkeyLayout == null) {
        break missingId;
      }

      id = R.id.turkey_title;
      TextView turkeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (turkeyTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast assumes rootView is a LinearLayout, and
      // a root of another type throws ClassCastException here after all child lookups have passed.
      return new ActivityLanguageBinding((LinearLayout) rootView, binding_appBar, chineseLayout,
          chineseTitle, englishLayout, englishTitle, finishLayout, finishTitle, flagChinese,
          flagFinish, flagFrench, flagGerman, flagIndian, flagItalian, flagLithuanian,
          flagNetherland, flagPolish, flagRussian, flagSpanish, flagSweden, flagTurkey, flagUk,
          frenchLayout, frenchTitle, germanLayout, germanTitle, indianLayout, indianTitle,
          italianLayout, italianTitle, languageHeader, lithuanianLayout, lithuanianTitle,
          netherlandLayout, netherlandTitle, polishLayout, polishTitle, russianLayout, russianTitle,
          spanishLayout, spanishTitle, swedishLayout, swedishTitle, turkeyLayout, turkeyTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry form so the message names the absent view, and it throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding, so callers never receive an instance with a null
    // required field; the message is the fixed prefix joined by concat to the resolved name, such
    // as the app_bar entry when the app bar is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
