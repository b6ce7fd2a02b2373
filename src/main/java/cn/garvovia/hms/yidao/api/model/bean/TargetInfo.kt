/*
 * Wraps the list of TargetEntity entries held in visit_purpose.
 */
package cn.garvovia.hms.yidao.api.model.bean

class TargetInfo(val visit_purpose:List<TargetEntity>) {
}
