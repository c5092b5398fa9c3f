/*
 * Holds exactly five HsvColor objects plus a base index and a harmony rule, which default to 0 and
 * CUSTOM.
 */
package com.adobe.creativesdk.color.internal.controller.harmony;

public class HarmonyColorSet
{
    // constructor
    public HarmonyColorSet()
    {
        m_colors = new HsvColor[5];

        for( int index = 0; index < 5; ++index )
        {
            m_colors[index] = new HsvColor();
        }
        m_baseIndex = 0;
        m_rule = HarmonyEngine.Rule.CUSTOM;
    }

    /**
     * Returns the stored object itself, so setHsv on it changes this set; indices outside 0-4
     * throw.
     */
    public HsvColor getColor(final int index )
    {
        return( m_colors[index] );
    }

    public void setRule(HarmonyEngine.Rule rule )
    {
        m_rule = rule;
    }

    public void setBaseIndex(int index )
    {
        m_baseIndex = index;
    }

    private HsvColor m_colors[];
    private int m_baseIndex;
    private HarmonyEngine.Rule m_rule;

}
