package app.filehelper.open

import d.a.e1.b_2
import d.a.h0
import d.a.s0.d.a

object RxSchedulers {
    fun <T> transformer(): h0<T, T> {
        return h0 { upstream ->
            upstream
                .G5(b_2.c())
                .Y3(a.c())
        }
    }
}
