package com.solmera.adpter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Spinner rows of the PAN forms: each text in the row layout's TextView textViewResourceId.
 */
class USL_SpinnerAdapter(context: Context, resource: Int, textViewResourceId: Int, objects: ArrayList<String>) :
    ArrayAdapter<String>(context, resource, textViewResourceId, objects)
