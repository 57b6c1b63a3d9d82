package app.ui.text

import a2.TextPaint
import a2.TypefaceAdapter
import android.graphics.Typeface
import android.os.Build
import c2.BaselineShift
import c2.TextGeometricTransform
import d2.Density
import d2.TextUnit
import d2.TextUnitType
import t1.SpanStyle
import x1.FontStyle
import x1.FontSynthesis
import x1.FontWeight
import z0.Color
import z1.Locale
import z1.LocaleList

/**
 * Applies the font family [Typeface], size, locale, letter spacing, skew and scale, color,
 * shadow and decoration of [style] on this [TextPaint].
 *
 * Returns the resolved [SpanStyle] attributes that were not directly applicable on this [TextPaint]
 * for e.g. for other styled text to apply.
 *
 * @param density the [Density] to convert [SP] units.
 * @param typefaceAdapter the [TypefaceAdapter] used to create the [Typeface].
 * @param style the [SpanStyle] to apply.
 */
internal fun TextPaint.applyTextStyle(
    style: SpanStyle,
    typefaceAdapter: TypefaceAdapter,
    density: Density
): SpanStyle {
    // Sp sets an absolute pixel size. Em scales the size the paint already holds, so a base size
    // must be set first: 20px at 1.5em gives 30px. Other unit types leave textSize unchanged.
    when (style.fontSize.type) {
        TextUnitType.Sp -> {
            textSize = density.toPx(style.fontSize)
        }
        TextUnitType.Em -> {
            textSize *= style.fontSize.value
        }
        else -> {
        }
    }

    // The typeface is replaced only when family, style or weight is set. Otherwise the paint keeps
    // its current typeface.
    if (style.needsTypeface()) {
        typeface = createTypeface(style, typefaceAdapter)
    }

    val localeList = style.localeList
    if (localeList != null && localeList != LocaleList.Empty) {
        // Before API 24 a paint holds a single locale, so only the first entry of the list is
        // applied there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TextLocalesApi24.setTextLocales(this, localeList)
        } else {
            textLocale = (if (localeList.isEmpty()) Locale.current else localeList[0]).toJavaLocale()
        }
    }

    val fontFeatures = style.fontFeatureSettings
    if (fontFeatures != null && fontFeatures != "") {
        fontFeatureSettings = fontFeatures
    }

    val geometricTransform = style.textGeometricTransform
    if (geometricTransform != null && geometricTransform != TextGeometricTransform.None) {
        // Scale multiplies and skew adds onto the paint's current values, so applying a transform
        // twice compounds it. For example, scaleX 2 applied twice gives 4.
        textScaleX *= geometricTransform.scaleX
        textSkewX += geometricTransform.skewX
    }

    setColor(style.color)
    setShadow(style.shadow)
    setTextDecoration(style.textDecoration)

    // Sp letter spacing cannot be set on the paint, so it is returned for the caller to handle. A
    // zero value counts as no spacing.
    val unhandledLetterSpacing =
        if (style.letterSpacing.type == TextUnitType.Sp && style.letterSpacing.value != 0.0f) {
            style.letterSpacing
        } else {
            TextUnit.Unspecified
        }

    // Paint letter spacing is measured in ems, so an Em value is applied directly.
    if (style.letterSpacing.type == TextUnitType.Em) {
        letterSpacing = style.letterSpacing.value
    }

    // A transparent background draws nothing, so it is reported as unspecified and needs no
    // handling.
    val unhandledBackground =
        if (style.background == Color.Transparent) {
            Color.Unspecified
        } else {
            style.background
        }

    // BaselineShift.None is reported as null, so only a real shift is passed on.
    val unhandledBaselineShift = if (style.baselineShift != null &&
        style.baselineShift == BaselineShift.None
    ) {
        null
    } else {
        style.baselineShift
    }

    return SpanStyle(
        letterSpacing = unhandledLetterSpacing,
        baselineShift = unhandledBaselineShift,
        background = unhandledBackground
    )
}

/**
 * @return true if the font family settings in this style require updating the Typeface
 * object in the Android paint object. Otherwise, returns false.
 */
internal fun SpanStyle.needsTypeface(): Boolean {
    return fontFamily != null ||
        fontStyle != null ||
        fontWeight != null
}

private fun createTypeface(
    style: SpanStyle,
    typefaceAdapter: TypefaceAdapter
): Typeface {
    // Unset attributes default to Normal weight, Normal style and All synthesis.
    val finalFontWeight = style.fontWeight ?: FontWeight.Normal
    val finalFontStyle = (style.fontStyle ?: FontStyle.Normal).value
    val finalFontSynthesis =
        (style.fontSynthesis ?: FontSynthesis.All).value
    return typefaceAdapter.create(
        fontFamily = style.fontFamily,
        fontWeight = finalFontWeight,
        fontStyle = finalFontStyle,
        fontSynthesis = finalFontSynthesis
    )
}
