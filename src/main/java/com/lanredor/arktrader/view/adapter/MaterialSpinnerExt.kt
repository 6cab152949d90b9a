package com.lanredor.arktrader.view.adapter

import com.jaredrummler.materialspinner.MaterialSpinner

/** The typed form of MaterialSpinner's listener setter that the adapters call (the library's takes a raw listener). */
fun <T> MaterialSpinner.setOnItemSelectedListener(listener: MaterialSpinner.OnItemSelectedListener<T>) =
    setOnItemSelectedListener(listener as MaterialSpinner.OnItemSelectedListener<*>)
