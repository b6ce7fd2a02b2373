/*
 * Provides one shared VisitImageItem made with its default arguments.
 */
package cn.garvovia.hms.yidao.api.model.bean

val emptyVisitImg = VisitImageItem()
