/*
 * A Picasso transformation that crops a bitmap to its centred square and returns a new bitmap of
 * that size with the square drawn as an anti-aliased circle.
 */
package com.meltavia.taskmanager.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.squareup.picasso.Transformation

import kotlin.math.min

class CircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = min(source.width, source.height)
        // These offsets centre the crop: 200x100 gives a size of 100, x 50 and y 0.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap may return the source itself, so the source is recycled only when a copy
        // was made.
        if (squaredBitmap != source) {
            source.recycle()
        }
        val bitmap = Bitmap.createBitmap(size, size, source.config)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.shader = BitmapShader(
            squaredBitmap,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        squaredBitmap.recycle()
        return bitmap
    }

    /**
     * Picasso uses this key to tell cached results of this transformation apart.
     */
    override fun key(): String {
        return "circle"
    }
}
