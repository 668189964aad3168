// Stand-in for the image picker's crop activity, which is no Maven package: it holds only the
// static int that BitmapGainmapHelper reads.
package expo.modules.imagepicker

class ExpoCropImageActivity {
    companion object {
        @JvmField var D0 = 0
    }
}
